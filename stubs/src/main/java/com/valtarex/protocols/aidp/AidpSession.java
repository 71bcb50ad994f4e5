/*
 * Stand-in for the vendor AIDP library's discovery session (IPv6 multicast probe).
 */
package com.valtarex.protocols.aidp;

import java.io.IOException;
import java.net.InetAddress;

public class AidpSession
{
	private final InetAddress m_group;

	public AidpSession(InetAddress multicastGroup)
	{
		m_group = multicastGroup;
	}

	public AidpDiscoverInfo[] discoverIPV6(InetAddress network, int prefixLength) throws IOException
	{
		throw new UnsupportedOperationException("AIDP discovery of " + network + " via " + m_group);
	}
}
