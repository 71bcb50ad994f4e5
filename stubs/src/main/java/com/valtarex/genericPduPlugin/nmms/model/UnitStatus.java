/*
 * Stand-in for the generic PDU framework's unit status: one node of the status tree a unit
 * status feature returns.
 */
package com.valtarex.genericPduPlugin.nmms.model;

import java.util.ArrayList;
import java.util.List;

public class UnitStatus
{
	private final long m_id;
	private final String m_category;
	private final String m_parentIndex;
	private final String m_index;
	private final boolean m_bManaged;
	private final int m_nStatus;
	private final List<ConnectionStatus> m_connections = new ArrayList<ConnectionStatus>();

	public UnitStatus(long id, String category, String index, boolean managed, int unitStatus)
	{
		this(id, category, null, index, managed, unitStatus);
	}

	public UnitStatus(long id, String category, String parentIndex, String index, boolean managed, int unitStatus)
	{
		m_id = id;
		m_category = category;
		m_parentIndex = parentIndex;
		m_index = index;
		m_bManaged = managed;
		m_nStatus = unitStatus;
	}

	public void addConnectionStatus(ConnectionStatus cs)
	{
		m_connections.add(cs);
	}

	public List<ConnectionStatus> getConnectionStatus()
	{
		return m_connections;
	}

	public String getIndex()
	{
		return m_index;
	}

	@Override
	public String toString()
	{
		return m_category + "[" + (m_parentIndex != null ? m_parentIndex + "/" : "") + m_index + "] status=" + m_nStatus
				+ (m_bManaged ? "" : " unmanaged") + " " + m_connections;
	}
}
