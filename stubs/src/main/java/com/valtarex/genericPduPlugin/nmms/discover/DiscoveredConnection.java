/*
 * Stand-in for the generic PDU framework's discovered connection: from a unit's port to another
 * unit (4 = cascade PDU, 3 = outlet power, 100 = metered-only outlet).
 */
package com.valtarex.genericPduPlugin.nmms.discover;

public class DiscoveredConnection
{
	private final DiscoveredUnit m_from;
	private final int m_nPort;
	private final String m_portLabel;
	private final DiscoveredUnit m_to;
	private final String m_index;
	private final int m_nType;

	public DiscoveredConnection(DiscoveredUnit from, int portNumber, String portLabel, DiscoveredUnit to, int toPortNumber,
			String toPortLabel, String index, int connectionType, Object properties)
	{
		m_from = from;
		m_nPort = portNumber;
		m_portLabel = portLabel;
		m_to = to;
		m_index = index;
		m_nType = connectionType;
	}

	public DiscoveredUnit getFrom()
	{
		return m_from;
	}

	public DiscoveredUnit getTo()
	{
		return m_to;
	}

	public int getPortNumber()
	{
		return m_nPort;
	}

	public String getPortLabel()
	{
		return m_portLabel;
	}

	public String getIndex()
	{
		return m_index;
	}

	public int getType()
	{
		return m_nType;
	}
}
