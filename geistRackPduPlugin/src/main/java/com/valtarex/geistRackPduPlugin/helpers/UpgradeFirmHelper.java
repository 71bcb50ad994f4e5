/*
 * Drives a firmware upgrade on a networked unit over HTTP with basic credentials. upgradeUnit
 * first asks checkUpgradingStatus for the unit's state. That method fetches a status page and maps
 * its lastStatus, statusString and percentComplete tags onto UPGRADE_STATUS. Only READY or CORRUPT
 * lead to doFirmwareUpgrade, which spools the firmware to a temporary file, posts it as multipart
 * form data, then polls checkUpgradingStatus until completion, corruption or timeout. Each request
 * builds its own client and shuts it down; only the four connection fields are shared between
 * calls.
 */
package com.valtarex.geistRackPduPlugin.helpers;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpgradeFirmHelper {

	/**
	 * Tag prefixes searched for in the status page; each value runs from the end of its tag to the
	 * next END_TAG.
	 */
	private static final String LAST_STATUS = "lastStatus=";
	private static final String STATUS_STRING = "statusString=";
	private static final String PERCENT_COMPLETE = "percentComplete=";
	private static final String END_TAG = ";";
	
	/**
	 * States derived in checkUpgradingStatus; the public methods return their name() strings,
	 * alongside the extra "TIMEOUT" string and a raw HTTP status line on interrupt.
	 */
	public enum UPGRADE_STATUS{
		UNAUTHORIZED, CORRUPT, READY, INPROGRESS, COMPLETE
	}

	private String hostName;
	private Integer port;
	private String userId;
	private String password;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * port is unboxed into each AuthScope, so it must be non-null before any upgrade or status
	 * call.
	 */
	public UpgradeFirmHelper(String hostName, Integer port, String userId,
			String password) {
		this.hostName = hostName;
		this.port = port;
		this.userId = userId;
		this.password = password;
	}

	/**
	 * INPROGRESS, UNAUTHORIZED and COMPLETE return at once without reading the stream, while READY
	 * and CORRUPT start an upload; CORRUPT also covers an empty or unrecognised status page.
	 * Exceptions from this first status request reach the caller.
	 */
	public String upgradeUnit(InputStream firmwareFileInputStream) throws Exception {
		UPGRADE_STATUS curStatus = checkUpgradingStatus();
		switch (curStatus){
			case INPROGRESS:
				return UPGRADE_STATUS.INPROGRESS.name();
			case UNAUTHORIZED:
				return UPGRADE_STATUS.UNAUTHORIZED.name();
			case COMPLETE:
				return UPGRADE_STATUS.COMPLETE.name();
			case READY:
				return doFirmwareUpgrade(firmwareFileInputStream);
			case CORRUPT:
				return doFirmwareUpgrade(firmwareFileInputStream);
			default:
				return "";
		}
	}

	private String doFirmwareUpgrade(InputStream firmwareFileInputStream)
			throws FileNotFoundException, IOException,
			UnsupportedEncodingException, ClientProtocolException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// Credentials are scoped to the same host and port as the upload URL, so the client
		// answers that server's authentication challenge.
		httpclient.getCredentialsProvider().setCredentials(
				new AuthScope(hostName, port),
				new UsernamePasswordCredentials(userId, password));

		String urlString = "http://" + hostName + ":" + port
				+ "/protected/firmware/httpFirmwareUpload";

		HttpPost httpPost = new HttpPost(urlString);

		// Temporary file holding the uploaded firmware
		File file = new File(System.getProperty("jetty.home") + "/data/files/"
				+ "FirmwareUpgradeTemp.emp");
		HttpResponse response = null;

		try {
			// Copy the inputstream to the temporary file
			try (OutputStream firmwareFileOutputStream = new FileOutputStream(file)) {
				// The stream is fully written and the file closed before FileBody reads it; the
				// caller's input stream is read to its end but not closed here.
				IOUtils.copy(firmwareFileInputStream, firmwareFileOutputStream);
			}

			FileBody fileBody = new FileBody(file, "application/octet-stream");
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			multipartEntity.addPart("Firmware File Upload", fileBody);
			multipartEntity.addPart("name", new StringBody(
					"Firmware File Upload"));

			httpPost.setEntity(multipartEntity);

			// header
			httpPost.addHeader("Pragma", "no-cache");
			httpPost.addHeader("Proxy-Connection", "Keep-Alive");
			// An IOException or protocol failure here is not caught below; it propagates after the
			// finally block removes the temporary file.
			response = httpclient.execute(httpPost);

			// Only a status line containing "Internal Server Error" counts as a rejected image;
			// any other status, including other errors, moves on to polling.
			if (response.getStatusLine().toString()
					.contains("Internal Server Error"))
				return UPGRADE_STATUS.CORRUPT.name();

			// polling the upgrading status every 4 second for 15 minutes,
			// checking
			// if the status is completed
			int attempts = 0;

			// Each pass sleeps 4 s, so 225 counted passes give the 15-minute limit (225 × 4 = 900
			// s, plus request time). The counter advances on INPROGRESS, on READY or UNAUTHORIZED
			// through default, and on a failed status request, so an unreachable unit keeps being
			// polled until the limit.
			while (true) {
				Thread.sleep(4000);
				try {
					switch (checkUpgradingStatus()) {
					case INPROGRESS:
						if (++attempts > 225) // wait 15 minutes fwUpgradeTimeOut
							return "TIMEOUT";
						break;
					case COMPLETE:
						// wait for 3 minutes
						Thread.sleep(180000);
						return UPGRADE_STATUS.COMPLETE.name();
					case CORRUPT:
						return UPGRADE_STATUS.CORRUPT.name();
					default:
						if (++attempts > 225)
							return "TIMEOUT";
					}
				} catch (Exception e) {
					Trace.logError("doFirmwareUpgrade", "status check failed", e);
					if (++attempts > 225)
						return "TIMEOUT";
				}
			}

		} catch (InterruptedException e) {
			// An interrupt during any sleep ends polling and returns the upload's HTTP status line
			// instead of a status name.
			return response.getStatusLine().toString();
		} finally {
			// Runs on every exit path, including timeout, CORRUPT and exceptions, so connections
			// are released and the temporary firmware file is removed.
			httpclient.getConnectionManager().shutdown();
			file.delete();
		}

	}

	/**
	 * A network failure throws instead of returning a status. Example: a page containing
	 * lastStatus=FwFlashImage;statusString=Image Validated; yields INPROGRESS, and
	 * lastStatus=FwComplete;percentComplete=100; yields COMPLETE.
	 */
	public UPGRADE_STATUS checkUpgradingStatus() throws Exception {

		String responseString = "";
		InputStream responseStream = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String urlString = "http://" + hostName + ":" + port
				+ "/protected/firmware/fwUpdateStatus.htm?devId=0";
		HttpGet httpGet = new HttpGet(urlString);
		httpGet.addHeader("Pragma", "no-cache");
		httpGet.addHeader("Proxy-Connection", "Keep-Alive");

		try {
			httpclient.getCredentialsProvider().setCredentials(
					new AuthScope(hostName, port),
					new UsernamePasswordCredentials(userId, password));

			HttpResponse response = httpclient.execute(httpGet);
			HttpEntity responseEntity = response.getEntity();

			Trace.logInfo("executeRequest",
					"----------------------------------------");
			Trace.logInfo("executeRequest", response.getStatusLine().toString());
			
			// Authentication failure is detected from the status line text before the body is
			// read.
			if(response.getStatusLine().toString().contains("401 Unauthorized"))
				return UPGRADE_STATUS.UNAUTHORIZED;
				
			if (responseEntity != null) {
				Trace.logInfo("executeRequest",
						"Response content length: "
								+ responseEntity.getContentLength());

			}
			if (responseEntity != null) {
				responseStream = responseEntity.getContent();
				if (responseStream != null) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(responseStream));

					// The body is rebuilt line by line with the platform line separator; an empty
					// body leaves responseString as "", so every extracted value is "" and the
					// result falls through to CORRUPT.
					String responseLine = br.readLine();
					String tempResponseString = "";
					while (responseLine != null) {
						tempResponseString = tempResponseString
								+ responseLine
								+ System.getProperty("line.separator");
						responseLine = br.readLine();
					}
					br.close();
					if (tempResponseString.length() > 0) {
						responseString = tempResponseString;
					}
				}
			}
			EntityUtils.consume(responseEntity);

			String lastStatus = extractOBWIValue(responseString, LAST_STATUS);

			String percent = extractOBWIPercent(responseString, PERCENT_COMPLETE);

			String status = extractOBWIValue(responseString, STATUS_STRING);

			// Checks run in this order and the first match wins; percent is compared as text, so
			// it must be exactly "0" or "100".
			if ((lastStatus.equalsIgnoreCase("FwNoAttempt") || lastStatus
					.equalsIgnoreCase("FwUpdInit")) && percent.equalsIgnoreCase("0")) {
				return UPGRADE_STATUS.READY;

			} else if (status.contains("Image Validated")
					&& lastStatus.equalsIgnoreCase("FwFlashImage")) {
				return UPGRADE_STATUS.INPROGRESS;
			} else if (status.contains("File Size:")
					&& lastStatus.equalsIgnoreCase("FwUploadImage")) {
				return UPGRADE_STATUS.INPROGRESS;
			} else if (status.contains("Upload Complete")
					&& lastStatus.equalsIgnoreCase("FwCheckImage")) {
				return UPGRADE_STATUS.INPROGRESS;
			} else if (lastStatus.equalsIgnoreCase("FwComplete") && percent.equalsIgnoreCase("100")) {
				return UPGRADE_STATUS.COMPLETE;
			}

			return UPGRADE_STATUS.CORRUPT;

		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * return the value following the last occurrence of the given tag,
	 * up to the next ";" or the end of the page; "" without the tag
	 * 
	 * @param resultFromOBWI
	 * @param tag
	 * @return String value
	 *  
	 */
	private String extractOBWIValue(String resultFromOBWI, String tag){
		// Example: for "x;lastStatus=FwComplete;" and tag "lastStatus=", begin lands after the '='
		// and end at the final ';', giving "FwComplete". The value is trimmed only when no ';'
		// follows.
		if (resultFromOBWI.lastIndexOf(tag) < 0)
			return "";
		int begin = resultFromOBWI.lastIndexOf(tag) + tag.length();
		int end = resultFromOBWI.indexOf(END_TAG, begin);
		if (end == -1)
			return resultFromOBWI.substring(begin).trim();
		return resultFromOBWI.substring(
				begin, end);
	}
	
	/**
	 * return the value refer to the tag "percentComplete="
	 * 
	 * @param resultFromOBWI
	 * @param tag
	 * @return String percent
	 *  
	 */
	private String extractOBWIPercent(String resultFromOBWI, String tag){
		// Same search as extractOBWIValue with whatever tag is passed: "percentComplete=100;"
		// gives "100", and an unterminated "percentComplete= 50" gives "50" after trimming.
		if (resultFromOBWI.lastIndexOf(tag) < 0)
			return "";
		int begin = resultFromOBWI.lastIndexOf(tag) + tag.length();
		int end = resultFromOBWI.indexOf(END_TAG, begin);
		
		if(end != -1)
			return resultFromOBWI.substring(begin,end);
		else
			return resultFromOBWI.substring(begin).trim();
	}
}
