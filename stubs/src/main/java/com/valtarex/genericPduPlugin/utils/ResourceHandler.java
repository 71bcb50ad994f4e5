/*
 * Stand-in for the generic PDU framework's resource handler: the display strings of the
 * plug-in's properties file.
 */
package com.valtarex.genericPduPlugin.utils;

import java.util.Properties;

public class ResourceHandler
{
	private static final ResourceHandler s_instance = new ResourceHandler();
	private final Properties m_resources = new Properties();

	public static ResourceHandler getInstance()
	{
		return s_instance;
	}

	public void addResources(Properties resources)
	{
		m_resources.putAll(resources);
	}

	public String getResource(String key)
	{
		return m_resources.getProperty(key);
	}
}
