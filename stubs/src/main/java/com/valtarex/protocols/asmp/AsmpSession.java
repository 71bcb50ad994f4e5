/*
 * Stand-in for the vendor ASMP library's session: here ASMP variables travel to the unit as
 * SNMP sets with the unit's write community.
 */
package com.valtarex.protocols.asmp;

import java.io.IOException;

import com.valtarex.protocols.snmp.SnmpMibAccess;

public class AsmpSession
{
	private final SnmpMibAccess m_access;

	public AsmpSession(String address, String readCommunity, String writeCommunity) throws IOException
	{
		m_access = new SnmpMibAccess(address, readCommunity, writeCommunity);
	}

	SnmpMibAccess getAccess()
	{
		return m_access;
	}

	public void close()
	{
		m_access.close();
	}
}
