/*
 * Stand-in for the generic PDU framework's discovery session: SNMP to one address with the
 * community the host gave.
 */
package com.valtarex.genericPduPlugin.nmms.discover;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;

public class ApplianceSnmpSession
{
	private final SnmpMibAccess m_access;

	public ApplianceSnmpSession(String address, String readCommunity, boolean bSecure, boolean bRetry, Map controllerMap)
			throws NmmOperationException
	{
		if (address == null || address.length() == 0)
			throw new NmmOperationException("No address to discover");
		try
		{
			m_access = new SnmpMibAccess(address, readCommunity, (String) controllerMap.get("AvctWriteCommunity"));
		} catch (IOException ioe)
		{
			throw new NmmCommunicationException(ioe);
		}
	}

	public MibMap get(Set<String> vars) throws SnmpOperationException
	{
		return m_access.get(vars);
	}

	public String getAddress()
	{
		return m_access.getAddress();
	}

	public void close()
	{
		m_access.close();
	}
}
