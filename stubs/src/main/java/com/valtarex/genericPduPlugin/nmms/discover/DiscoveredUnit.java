/*
 * Stand-in for the generic PDU framework's discovered unit: the properties, extended properties
 * and connections that discovery hands the host.
 */
package com.valtarex.genericPduPlugin.nmms.discover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DiscoveredUnit
{
	private final Properties m_properties = new Properties();
	private final Map<String, String> m_extProperties = new HashMap<String, String>();
	private final List<DiscoveredConnection> m_connections = new ArrayList<DiscoveredConnection>();
	private boolean m_bDefaultName;
	private boolean m_bManagable;

	public DiscoveredUnit(Properties p)
	{
		m_properties.putAll(p);
	}

	public DiscoveredUnit(String name, int category)
	{
		m_properties.setProperty("name", name);
		m_properties.setProperty("category", Integer.toString(category));
	}

	public String getMacAddress()
	{
		return m_properties.getProperty("macAddress1");
	}

	public String getFullName()
	{
		return m_properties.getProperty("name");
	}

	public void setIsDefaultName(boolean b)
	{
		m_bDefaultName = b;
	}

	public boolean isDefaultName()
	{
		return m_bDefaultName;
	}

	public void setIsManagable(boolean b)
	{
		m_bManagable = b;
	}

	public boolean isManagable()
	{
		return m_bManagable;
	}

	public void setExtProperty(String key, String value)
	{
		m_extProperties.put(key, value);
	}

	public Map<String, String> getExtProperties()
	{
		return m_extProperties;
	}

	public void setProperties(Properties p)
	{
		m_properties.putAll(p);
	}

	public void setProperty(String key, String value)
	{
		m_properties.setProperty(key, value);
	}

	public Properties getProperties()
	{
		return m_properties;
	}

	public void addConnection(DiscoveredConnection c)
	{
		m_connections.add(c);
	}

	public List<DiscoveredConnection> getConnections()
	{
		return m_connections;
	}
}
