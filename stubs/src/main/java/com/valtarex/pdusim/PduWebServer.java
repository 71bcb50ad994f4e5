/*
 * Stand-in for the PDU's web server: on 127.0.0.1 port pdusim.http.port (80, 0 = any free port), with basic
 * authentication against the data file's @webUser/@webPassword, it serves the firmware upload and its status
 * page, the TFTP firmware update page, and the configuration and user database files (the data file's @
 * settings; the user database holds the @web* ones). It flashes nothing and fetches nothing: it keeps the
 * upload (or the TFTP server and file name posted) and steps the update's status every pdusim.delay ms.
 */
package com.valtarex.pdusim;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PduWebServer
{
	private static final String[] STEPS = { "FwUploadImage", "FwCheckImage", "FwFlashImage", "FwFlashImage", "FwComplete" };
	private final HttpServer m_server;
	private final Properties m_device;
	private final long m_delay;
	/** When the last update began (-1: none), what it was, the uploaded image, the TFTP form's values. */
	private long m_start = -1;
	private String m_image;
	private byte[] m_upload;
	private String m_tftpServer = "", m_tftpFilename = "";

	public PduWebServer(Properties settings, final Properties device) throws IOException
	{
		m_device = device;
		m_delay = Long.parseLong(settings.getProperty("pdusim.delay", "3000"));
		int port = Integer.parseInt(settings.getProperty("pdusim.http.port", "80"));
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		m_server.createContext("/", this::handle).setAuthenticator(new BasicAuthenticator("pdu")
		{
			@Override
			public boolean checkCredentials(String user, String password)
			{
				return user.equals(device.getProperty("webUser")) && password.equals(device.getProperty("webPassword"));
			}
		});
		m_server.start();
	}

	/** Starts a web server; null (with a message) if the port cannot be had. */
	static PduWebServer start(Properties settings, Properties device)
	{
		try
		{
			return new PduWebServer(settings, device);
		} catch (IOException ioe)
		{
			System.err.println("pdusim: no web server: " + ioe.getMessage());
			return null;
		}
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
		byte[] body = ex.getRequestBody().readAllBytes();
		boolean post = "POST".equals(ex.getRequestMethod());
		int step = m_start < 0 ? -1 : (int) Math.min(4, (System.currentTimeMillis() - m_start) / m_delay);
		String status = step < 0 ? "No Attempt" : new String[] { m_image, "Upload Complete", "Image Validated", "Image Validated",
				"Firmware Update Complete" }[step];
		String percent = step < 0 ? "0" : Integer.toString(25 * step), answer = null;
		if (path.equals("/protected/firmware/fwUpdateStatus.htm"))
			answer = "lastStatus=" + (step < 0 ? "FwNoAttempt" : STEPS[step]) + ";percentComplete=" + percent + ";statusString=" + status + ";";
		else if (path.equals("/protected/firmware/httpFirmwareUpload") && post)
			answer = upload(body);
		else if (path.equals("/firmware/tftpDownload"))
		{
			String form = new String(body, StandardCharsets.UTF_8);
			for (String field : form.split("&"))
			{
				String value = field.substring(field.indexOf('=') + 1);
				try
				{
					value = URLDecoder.decode(value, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException iae)
				{
					// kept as posted: a host address may come with an unencoded "%zone"
				}
				if (field.startsWith("tftpServer="))
					m_tftpServer = value;
				else if (field.startsWith("tftpFilename="))
					m_tftpFilename = value;
			}
			if (form.contains("tftpUpdateFirmware="))
				begin("TFTP download of " + m_tftpFilename + " from " + m_tftpServer);
			answer = "deviceInfo.fwUpdateInProgress=" + (step >= 0 && step < 4) + ";deviceInfo.fwFlashCorrupt=false;deviceInfo.percentComplete="
					+ percent + ";deviceInfo.statusString=" + status + ";deviceInfo.tftpServer=" + m_tftpServer
					+ ";deviceInfo.tftpFilename=" + m_tftpFilename + ";";
		}
		else if (path.equals("/protected/config/configFile") || path.equals("/protected/config/userdbFile"))
		{
			StringBuilder sb = new StringBuilder();
			for (String key : new TreeSet<String>(m_device.stringPropertyNames()))
				if (key.startsWith("web") == path.endsWith("userdbFile"))
					sb.append('@').append(key).append(" = ").append(m_device.getProperty(key)).append('\n');
			answer = sb.toString();
		}
		byte[] out = (answer != null ? answer : "Not Found").getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(answer == null ? 404 : answer.startsWith("No file") ? 400 : 200, out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	/** Keeps the file part of a multipart upload (its first line is the boundary) and begins the update. */
	private String upload(byte[] body)
	{
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf("filename="), start = text.indexOf("\r\n\r\n", Math.max(at, 0)) + 4;
		int end = text.indexOf("\r\n" + text.substring(0, Math.max(text.indexOf("\r\n"), 0)), start);
		if (at < 0 || start < 4 || end < 0)
			return "No file in the upload";
		m_upload = Arrays.copyOfRange(body, start, end);
		begin("File Size: " + m_upload.length + " bytes");
		return "Upload accepted";
	}

	private void begin(String image)
	{
		m_image = image;
		m_start = System.currentTimeMillis();
	}
}
