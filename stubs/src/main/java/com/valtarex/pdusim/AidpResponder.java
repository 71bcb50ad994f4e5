/*
 * Stand-in for the PDU's AIDP responder: on UDP [::1] port pdusim.aidp.port (3211, 0 = any free
 * port) it answers each AIDP probe with "<AIDP type> <address>"; the type is the data file's
 * @aidpType line (geist-gu2).
 */
package com.valtarex.pdusim;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.valtarex.protocols.aidp.AidpSession;

public class AidpResponder implements Runnable
{
	private final DatagramSocket m_socket;
	private final byte[] m_answer;

	private AidpResponder(Properties settings, Properties device) throws IOException
	{
		InetAddress local = InetAddress.getByName("::1");
		m_socket = new DatagramSocket(new InetSocketAddress(local, Integer.parseInt(settings.getProperty("pdusim.aidp.port", "3211"))));
		m_answer = (device.getProperty("aidpType", "geist-gu2") + " " + local.getHostAddress()).getBytes(StandardCharsets.UTF_8);
		Thread thread = new Thread(this, "pdusim-aidp");
		thread.setDaemon(true);
		thread.start();
	}

	/** Starts a responder; null (with a message) if the port cannot be had. */
	static AidpResponder start(Properties settings, Properties device)
	{
		try
		{
			return new AidpResponder(settings, device);
		} catch (IOException ioe)
		{
			System.err.println("pdusim: no AIDP responder: " + ioe.getMessage());
			return null;
		}
	}

	public int getPort()
	{
		return m_socket.getLocalPort();
	}

	@Override
	public void run()
	{
		byte[] buf = new byte[512];
		while (!m_socket.isClosed())
			try
			{
				DatagramPacket probe = new DatagramPacket(buf, buf.length);
				m_socket.receive(probe);
				if (AidpSession.PROBE.equals(new String(buf, 0, probe.getLength(), StandardCharsets.UTF_8)))
					m_socket.send(new DatagramPacket(m_answer, m_answer.length, probe.getSocketAddress()));
			} catch (IOException ioe)
			{
				if (!m_socket.isClosed())
					System.err.println("pdusim: AIDP: " + ioe.getMessage());
			}
	}

	public void stop()
	{
		m_socket.close();
	}
}
