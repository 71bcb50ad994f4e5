/*
 * Upgrades PDU firmware by serving the file over TFTP and driving the PDU's firmware web page over
 * HTTP. A static address list, guarded by the class lock, records which PDUs this class is
 * upgrading. One static TFTP server is shared by all of them: it is started on a background thread
 * by the constructor and shut down in updateFirmware's finally block once the list is empty.
 * Callers construct an instance for a PDU address and then call updateFirmware. That method checks
 * the page state with GETs, posts the save and update forms, and polls the progress values read
 * out by extractOBWIValue.
 */
package com.valtarex.geistRackPduPlugin.nmms.pushpull;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.net.tftp.TFTPServer;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * PushFirmwareFiles class
 * 
 * To upgrade a PDU firmware, the plug-in has to do 3 things:
 * 1. start a TFTP server through which the PDU can get the firmware file.
 * 2. post the firmware file name and the TFTP server address to the
 *    PDU web interface and start the update.
 * 3. keep polling the PDU to check if the firmware is upgraded
 *    successfully.
 */
public class PushFirmwareFiles {
	/**
	 * The TFTP server reads from and writes to the same data/files directory under the jetty.home
	 * system property, so posted file names are relative to it.
	 */
	private static final String READ_DIRECTORY = System.getProperty("jetty.home")+"/data/files";
    private static final String WRITE_DIRECTORY= System.getProperty("jetty.home")+"/data/files";
    /**
     * Keys on the PDU status page; extractOBWIValue takes the text after a key up to the next
     * END_TAG.
     */
    private static final String PERCENTAGE_TAG="deviceInfo.percentComplete=";
    private static final String STATUS_TAG="deviceInfo.statusString=";
    private static final String INPROGRESS_TAG="deviceInfo.fwUpdateInProgress=";
    private static final String CORRUPT_TAG = "deviceInfo.fwFlashCorrupt=";
    private static final String END_TAG=";";
    private static final String FW_UPDATING="FirmwareIsUpgrading";
    private static final String UNAUTHORIZED="401 Unauthorized";
    /**
     * Codes returned by checkUpgradingStatus and switched on in updateFirmware.
     */
    private static final int    READY4UPGRADE=0;
    private static final int    INPROGRESS=1;
    private static final int	IUNAUTHORIZED=2;
    /**
     * Static, so it is shared by every instance; an address stays listed from construction until
     * its owning instance's updateFirmware finishes, which stops a second instance from claiming
     * the same PDU.
     */
    private static CopyOnWriteArrayList<String> iplist=new CopyOnWriteArrayList<String>();
    private String hostName=null;
    private String localIP;
    private String _OBWIUserName = null;
    private String _OBWIPassword = null;
    /**
     * Set only when the constructor finds the address already listed; updateFirmware then leaves
     * the list entry of the instance that owns it alone.
     */
    private boolean isUpgrading=false;
    private static final String LOCAL_HOST="127.0.0.1";
    
    /**
     * The single server for all upgrades; it is created and cleared only while holding the class
     * lock.
     */
    private static TFTPServer ts;

    /**
     * This constructor is responsible for:
     * 1) register the PDU ip as upgrading
     * 2) get local ip
     * 3) start TFTP server
     * 
     * @param iPaddr  ip address of PDU
     * @param OBWIUserName 
     * @param OBWIPassword
     */
    public PushFirmwareFiles(String iPaddr, String OBWIUserName, String OBWIPassword) {
    	hostName=iPaddr;
		synchronized (PushFirmwareFiles.class) {
			// A duplicate instance returns here, before the credentials and the local address are
			// set.
			if (iplist.contains(iPaddr)) {
				this.setUpgrading(true);
				Trace.logError("PushFirmwareFiles", "PDU " + iPaddr + "is Upgrading");
				return;
			} 
			iplist.add(iPaddr);
			Trace.logInfo("PushFirmwareFiles", "Upgrading PDUs ips: " + iplist);
		}
		this._OBWIUserName = OBWIUserName;
		this._OBWIPassword = OBWIPassword;
    	// get local ip address.
		try {
			// This is the address the PDU is told to fetch the file from; if lookup fails it falls
			// back to 127.0.0.1.
			this.localIP= getLocalHost();
		} catch (UnknownHostException e) {
			Trace.logError("PushFirmwareFiles()", e.getMessage(), e);
			this.localIP= LOCAL_HOST;
		}
		// The server starts on its own thread, so the constructor can return before the server
		// exists.
		new Thread(){
			public void run(){
				initializeTFTPServer();
			}
		}.start();
    }
    /*
     * Get the localhost
     */
    public String getLocalHost() throws UnknownHostException {
    
    	// Uses the default host address unless it is loopback. In that case it takes the first
    	// interface address that is not loopback, wildcard or link-local, which may be IPv4 or
    	// IPv6 and depends on interface order; if none exists it returns 127.0.0.1.
    	String localHostAddress = null;
    	
    	InetAddress localHost = InetAddress.getLocalHost();
		boolean isLocalHostFound = false;
		if(localHost.isLoopbackAddress()) {
		// Try getting another interface's hostname
			InetAddress[] addrs = getAllLocalUsingNetworkInterface();
			for(int i=0; i<addrs.length; i++) {
				Trace.logInfo("getLocalHost", "Address here: " + addrs[i]);
				if(!addrs[i].isLoopbackAddress() && !addrs[i].isAnyLocalAddress() && !addrs[i].isLinkLocalAddress() ) {
					localHost = addrs[i];
					isLocalHostFound = true;
					break;
				}
			} 
		} else {
			//getLocalHost worked fine
			isLocalHostFound = true;
		}
		if(isLocalHostFound) {
			Trace.logInfo("getLocalHost", "localHost.getHostAddress():" + localHost.getHostAddress());
			localHostAddress = localHost.getHostAddress();
		} else {
			localHostAddress = LOCAL_HOST;
		}
		
		
		return localHostAddress;
    }
    
    /* Get all the InetAddress */
    private static InetAddress[] getAllLocalUsingNetworkInterface()
    throws UnknownHostException
    {
    	// Gathers every address of every network interface into one array. A SocketException
    	// becomes UnknownHostException, so getLocalHost's caller applies its loopback fallback.
    	List<InetAddress> addresses = new ArrayList<InetAddress>(5);
    	 
        Enumeration netInterfaces = null;

        try {
    	
	    	netInterfaces = NetworkInterface.getNetworkInterfaces();

	        while(netInterfaces.hasMoreElements()) {
	        	NetworkInterface ni = (NetworkInterface)netInterfaces.nextElement();
	
	            Enumeration inetAddresses = ni.getInetAddresses();
	            while(inetAddresses.hasMoreElements()) {
	            	addresses.add((InetAddress)inetAddresses.nextElement());
	            }
	        }
        } catch(SocketException ex) {
        	Trace.logInfo("getAllLocalUsingNetworkInterface", "Unknown host" + ex.getMessage() );
        	throw new UnknownHostException(LOCAL_HOST);
        }
        InetAddress iAddresses[] = new InetAddress[addresses.size()];

        for(int i=0; i<iAddresses.length; i++) {
        	iAddresses[i] = addresses.get(i);
        }

        return iAddresses;
    } 
    
    /**
     * 
     * @return the local ip address
     */
    private String getLocalIP() {
    	// Returns the last site-local address found across all interfaces, or null if there is
    	// none or enumeration throws.
    	String IPaddr = null;
    	
    	Enumeration<NetworkInterface> netInterfaces = null;
    	
		try {
			netInterfaces = NetworkInterface.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				InetAddress ip = null;
				while (ips.hasMoreElements()) {
					ip = ips.nextElement();
					if (ip.isSiteLocalAddress()) {
						Trace.logInfo("getLocalIP", "IP:" + ip.getHostAddress());
						IPaddr = ip.getHostAddress();
					}
				}
			} 
		} catch (Exception e) {
			Trace.logError("getLocalIP", e.getMessage(), e);
		}
		return IPaddr;
	}
	    
    
    /**
	 * Initialize TFTP server
	 */
	private void initializeTFTPServer() {
		try {
			// The lock stops the list check and server creation from interleaving with the
			// shutdown in updateFirmware. The list is rechecked because that update may already
			// have finished before this thread ran.
			synchronized (PushFirmwareFiles.class) {
				// the update may have ended already
				if (!iplist.contains(hostName))
					return;
				// create TFTP server
				if (null != ts && 
						ts.isRunning() == true) {
					Trace.logInfo("initializeTFTPServer", "Server is Running !!!!!!!!!!!!!!!!!");
					return;
				}
				ts = new TFTPServer(new File(READ_DIRECTORY),
		                new File(WRITE_DIRECTORY),
		                TFTPServer.ServerMode.GET_ONLY);
		        // GET_ONLY means the server only answers read requests; the socket timeout is 2000
		        // ms.
		        ts.setSocketTimeout(2000);
			}
		} catch (IOException e) {
			Trace.logError("initializeTFTPServer", e.getMessage(), e);
		} catch (Exception e) {
			Trace.logError("initializeTFTPServer", e.getMessage(), e);
		}
	}
	
	/**
	 * 
	 * @param fileName file name  
	 * @return the update result
	 */
	public String updateFirmware(String fileName) {
		// Stays empty when an exception is caught or the status code is not one of the three
		// handled codes.
		String updateResult = "";
		// create HTTP POST for save and update firmware
		String urlString = "http://" + hostName + "//firmware/tftpDownload";
		// create HTTP GET for check firmware status
		HttpGet httpget = new HttpGet(urlString);
		try {
			switch (checkUpgradingStatus(httpget)) {
				case READY4UPGRADE:
					updateResult = doFirmwareUpgrade(fileName, updateResult, urlString, httpget);
					break;
				case INPROGRESS:
					updateResult = FW_UPDATING;
					break;
				case IUNAUTHORIZED:
					updateResult= UNAUTHORIZED;
					break;
				default:
					break;
			}
		} catch (Exception e) {
			Trace.logError("updateFirmware", e.getMessage(), e);
		} finally {
			// Removes the address only if this instance owns it, then shuts the shared server once
			// no upgrade remains listed.
			synchronized (PushFirmwareFiles.class) {
				if (!isUpgrading() && iplist.contains(hostName) == true) {
					iplist.remove(hostName);
				}
				// stop server when no PDU is upgrading any more
				if (iplist.isEmpty() && null != ts) {
					ts.shutdown();
					ts = null;
					Trace.logInfo("updateFirmware", "Server shut down.");
				}
			}
		}
		return updateResult;
	}
	
	/**
	 * do firmware upgrade
	 * @param fileName
	 * @param updateResult
	 * @param urlString
	 * @param httpget
	 * @return
	 * @throws Exception
	 * @throws InterruptedException
	 */
	private String doFirmwareUpgrade(String fileName, String updateResult,
			String urlString, HttpGet httpget) throws Exception,
			InterruptedException {
		// save and update firmware
		HttpPost postRequestSave= new HttpPost(urlString);
		// The "%2F" is a URL-encoded "/", so fileName "fw.bin" is posted as
		// tftpFilename=%2Ffw.bin, with this host's address as the TFTP server.
		String text = "Submit=Save&tftpServer="+localIP+"&tftpFilename=%2F"+fileName;
		StringEntity saveBodyEntity = new StringEntity(text,
				ContentType.create("application/x-www-form-urlencoded"));
		postRequestSave.setEntity(saveBodyEntity);
		executeRequest(postRequestSave);
		// update
		HttpPost postRequestUpdate= new HttpPost(urlString);
		// The first post saves the server and file name; this second post on the same URL starts
		// the update.
		String textUpdate = "tftpUpdateFirmware=Update+Firmware";
		StringEntity updateBodyEntity = new StringEntity(textUpdate,
				ContentType
						.create("application/x-www-form-urlencoded"));
		postRequestUpdate.setEntity(updateBodyEntity);
		executeRequest(postRequestUpdate);
		// do continuous check to get result.
		int attempts=0;
		String resultFromOBWI="";
		String percentage="";
		String status="";
		String isCorrupt="";
		// Polls every 5 s and stops at 100 percent, when the flash is reported corrupt, or once
		// attempts exceeds 120, which is 121 polls or roughly 605 s of sleeping.
		do{
			Thread.sleep(5000);
			resultFromOBWI=executeRequest(httpget);
			attempts++;
			percentage=extractOBWIValue(resultFromOBWI,PERCENTAGE_TAG);
			status=extractOBWIValue(resultFromOBWI,STATUS_TAG);
			isCorrupt=extractOBWIValue(resultFromOBWI,CORRUPT_TAG);
			Trace.logInfo("doFirmwareUpgrade","percentage == "+percentage);
			Trace.logInfo("doFirmwareUpgrade","status == "+status);
			Trace.logInfo("doFirmwareUpgrade","firmware corrupt? == "+isCorrupt);
		}
		while(Float.valueOf(percentage).floatValue()!=100.0f&&attempts<=120&&!isCorrupt.equalsIgnoreCase("true"));
		// The result is the last status text the PDU reported.
		updateResult=status;
		// After reaching 100 percent the call holds for 180 s, so the list removal and server
		// shutdown in updateFirmware wait too.
		if(Float.valueOf(percentage).floatValue()==100.0f) Thread.sleep(180000);
		return updateResult;
	}

	/**
	 * check firmware upgrade status
	 * @param httpget
	 * @return
	 * @throws Exception
	 * @throws InterruptedException
	 */
	private int checkUpgradingStatus(HttpGet httpget) throws Exception,
			InterruptedException {
		// check if the request was rejected as unauthorized
		String getResponse=executeRequest(httpget);
		// executeRequest returns the UNAUTHORIZED text itself when the status line is 401, so this
		// check catches rejected credentials.
		if (getResponse.contains(UNAUTHORIZED)) {
			return IUNAUTHORIZED;
		}
		// Check if the PDU FW is itself upgrading Itself.
		if (!checkIfInProgress(getResponse)) {
			Thread.sleep(10000);
			getResponse=executeRequest(httpget);
			if (!checkIfInProgress(getResponse)) {
				// ready to do upgrading
				return READY4UPGRADE;
			}
		}
		return INPROGRESS;
	}
	/**
	 * check if firmware upgrade is already in progress
	 * @param getResponse
	 * @return
	 */
	private boolean checkIfInProgress(String getResponse) {
		String inProgress=extractOBWIValue(getResponse,INPROGRESS_TAG);	
		String isCorrupt=extractOBWIValue(getResponse, CORRUPT_TAG);
		Trace.logInfo("checkIfInProgress","check inProgress == "+inProgress+" isCorrupt == " + isCorrupt);
		// A corrupt-flash flag overrides the in-progress flag, so a corrupt PDU counts as free to
		// upgrade.
		if(inProgress.equalsIgnoreCase("true") && !isCorrupt.equalsIgnoreCase("true") )
		{
			Trace.logInfo("checkIfInProgress","Liebert firmware is upgrading, pleaes wait for current upgrading to be completed.");
			return true;
		}
		return false;	
	}
	private String extractOBWIValue(String resultFromOBWI,String tag)
	{
		// Uses the last occurrence of the tag, e.g. "deviceInfo.percentComplete=42;" gives "42"; a
		// missing tag gives "".
		if (resultFromOBWI.lastIndexOf(tag) < 0)
			return "";
		int begin=resultFromOBWI.lastIndexOf(tag)+tag.length();
		int end=resultFromOBWI.indexOf(END_TAG, begin);
		return resultFromOBWI.substring(begin, end);
	}
	/**
	 * do http request
	 * @param requestBase
	 * @return
	 * @throws Exception
	 */
	private String executeRequest(HttpRequestBase requestBase) throws Exception{
		// Each call uses a new client with the credentials scoped to the PDU host on port 80, and
		// shuts it down in the finally block. The body is read line by line and joined with the
		// platform line separator. A 401 status returns the UNAUTHORIZED text early, and an empty
		// or missing body yields "".
		String responseString="";
		InputStream responseStream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try{
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(hostName,80),
				new UsernamePasswordCredentials(_OBWIUserName, _OBWIPassword));
		Trace.logInfo("executeRequest","executing request"
				+ requestBase.getRequestLine());
		HttpResponse response=httpclient.execute(requestBase);
		HttpEntity responseEntity = response.getEntity();
		Trace.logInfo("executeRequest","----------------------------------------");
		Trace.logInfo("executeRequest",response.getStatusLine().toString());
		if(response.getStatusLine().toString().contains(UNAUTHORIZED))
		{
			return UNAUTHORIZED;
		}
		if (responseEntity != null) { 
			Trace.logInfo("executeRequest","Response content length: "+ responseEntity.getContentLength());
		}
		if (responseEntity != null) {
			responseStream = responseEntity.getContent();
			if (responseStream != null)
			{
				BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
				String responseLine = br.readLine();
				String tempResponseString = "";
				while (responseLine != null)
				{
					tempResponseString = tempResponseString+ responseLine+ System.getProperty("line.separator");
					responseLine = br.readLine();
				}
				br.close();
				if (tempResponseString.length() > 0) {
					responseString=tempResponseString;
				}
			}
		}	
		EntityUtils.consume(responseEntity);
		return responseString;
		}finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * @param isUpgrading the isUpgrading to set
	 */
	public void setUpgrading(boolean isUpgrading) {
		this.isUpgrading = isUpgrading;
	}

	/**
	 * @return the isUpgrading
	 */
	public boolean isUpgrading() {
		return isUpgrading;
	}

}
