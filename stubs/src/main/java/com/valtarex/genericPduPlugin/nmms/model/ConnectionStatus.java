/*
 * Stand-in for the generic PDU framework's connection status: one connection of a status tree
 * node, with the unit behind it.
 */
package com.valtarex.genericPduPlugin.nmms.model;

public class ConnectionStatus
{
	private final String m_connectionId;
	private final String m_index;
	private final String m_type;
	private final int m_nStatus;
	private final UnitStatus m_child;

	public ConnectionStatus(String connectionId, String index, String connectionType, int connectionStatus, UnitStatus child)
	{
		m_connectionId = connectionId;
		m_index = index;
		m_type = connectionType;
		m_nStatus = connectionStatus;
		m_child = child;
	}

	public String getIndex()
	{
		return m_index;
	}

	public String getType()
	{
		return m_type;
	}

	public int getStatus()
	{
		return m_nStatus;
	}

	@Override
	public String toString()
	{
		return "\n  " + m_type + " " + m_connectionId + " [" + m_index + "] status=" + m_nStatus + (m_child != null ? " -> " + m_child : "");
	}
}
