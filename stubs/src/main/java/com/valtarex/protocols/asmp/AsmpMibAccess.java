/*
 * Stand-in for the vendor ASMP library's MIB access: writes one variable by MIB name.
 */
package com.valtarex.protocols.asmp;

import java.io.IOException;

import com.valtarex.protocols.snmp.SnmpOperationException;

public class AsmpMibAccess
{
	private final AsmpSession m_session;

	public AsmpMibAccess(AsmpSession session)
	{
		m_session = session;
	}

	public void set(String varName, String value) throws SnmpOperationException, IOException
	{
		m_session.getAccess().set(varName, value);
	}
}
