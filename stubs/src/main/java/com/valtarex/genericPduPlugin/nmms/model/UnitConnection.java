/*
 * Stand-in for the generic PDU framework's unit connection: one connection discovery made
 * (3 = outlet power connection, 4 = cascade, 100 = metered-only outlet), as the host stores it.
 */
package com.valtarex.genericPduPlugin.nmms.model;

public class UnitConnection
{
	private final int m_nType;
	private final String m_connectionId;

	public UnitConnection(int type, String connectionId)
	{
		m_nType = type;
		m_connectionId = connectionId;
	}

	public int getType()
	{
		return m_nType;
	}

	public String getConnectionId()
	{
		return m_connectionId;
	}
}
