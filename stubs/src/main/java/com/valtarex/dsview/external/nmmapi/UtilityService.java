/*
 * Stand-in for the host server's utility service: the display strings of the loaded plug-in.
 */
package com.valtarex.dsview.external.nmmapi;

import java.util.Properties;

public class UtilityService
{
	private final Properties m_resources = new Properties();

	/** Adds display strings, as the host does when a plug-in registers its properties file. */
	public void addResources(Properties resources)
	{
		m_resources.putAll(resources);
	}

	public String getResource(String key)
	{
		return m_resources.getProperty(key);
	}
}
