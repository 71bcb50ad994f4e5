/*
 * Stand-in for the vendor AIDP library's discovery session: sends one UDP probe and collects the
 * answers ("<AIDP type> <address>") for aidp.timeout ms (1000), keeping the responders inside
 * network/prefix. The group the caller names is never used: the settings aidp.group (::1) and
 * aidp.port (3211) point the probe at this machine.
 */
package com.valtarex.protocols.aidp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AidpSession
{
	public static final String PROBE = "aidp-discover";
	private final InetAddress m_group;

	public AidpSession(InetAddress multicastGroup) throws IOException
	{
		m_group = InetAddress.getByName(System.getProperty("aidp.group", "::1"));
	}

	public AidpDiscoverInfo[] discoverIPV6(InetAddress network, int prefixLength) throws IOException
	{
		List<AidpDiscoverInfo> found = new ArrayList<AidpDiscoverInfo>();
		try (DatagramSocket socket = new DatagramSocket())
		{
			byte[] probe = PROBE.getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(probe, probe.length, m_group, Integer.getInteger("aidp.port", 3211)));
			long end = System.currentTimeMillis() + Integer.getInteger("aidp.timeout", 1000);
			byte[] buf = new byte[512];
			for (long left; (left = end - System.currentTimeMillis()) > 0;)
			{
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				socket.setSoTimeout((int) left);
				try
				{
					socket.receive(answer);
				} catch (SocketTimeoutException ste)
				{
					break;
				}
				String[] words = new String(buf, 0, answer.getLength(), StandardCharsets.UTF_8).trim().split("\\s+");
				InetAddress address = words.length == 2 ? InetAddress.getByName(words[1]) : null;
				if (address != null && inside(address.getAddress(), network.getAddress(), prefixLength))
					found.add(new AidpDiscoverInfo(words[0], address.getHostAddress()));
			}
		}
		return found.toArray(new AidpDiscoverInfo[0]);
	}

	private static boolean inside(byte[] address, byte[] network, int prefixLength)
	{
		if (address.length != network.length)
			return false;
		for (int bit = 0; bit < Math.min(prefixLength, address.length * 8); bit++)
			if (((address[bit / 8] ^ network[bit / 8]) & (0x80 >> (bit % 8))) != 0)
				return false;
		return true;
	}
}
