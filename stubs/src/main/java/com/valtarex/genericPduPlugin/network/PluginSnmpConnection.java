/*
 * Stand-in for the generic PDU framework's SNMP connection to a unit (its address and
 * communities), over the SNMP library's MIB access.
 */
package com.valtarex.genericPduPlugin.network;

import java.io.IOException;
import java.util.Set;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;

public class PluginSnmpConnection
{
	private SnmpMibAccess m_access;

	public PluginSnmpConnection()
	{
	}

	public PluginSnmpConnection(Unit controller) throws NmmOperationException
	{
		openConnection(controller);
	}

	public void openConnection(Unit unit) throws NmmOperationException
	{
		try
		{
			m_access = new SnmpMibAccess(unit.getIpAddress(), unit.getReadCommunity(), unit.getWriteCommunity());
		} catch (IOException ioe)
		{
			throw new NmmCommunicationException(ioe);
		}
	}

	public String getAddress()
	{
		return m_access.getAddress();
	}

	public MibMap get(Set<String> vars) throws SnmpOperationException
	{
		return m_access.get(vars);
	}

	public Object get(String var) throws SnmpOperationException
	{
		return m_access.get(var);
	}

	public SnmpMibAccess getMibAccess()
	{
		return m_access;
	}

	public void closeConnection()
	{
		if (m_access != null)
			m_access.close();
	}
}
