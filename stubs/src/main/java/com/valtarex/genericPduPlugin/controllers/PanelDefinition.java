/*
 * Stand-in for the generic PDU framework's panel definition: one panels/<formId>.xml of the
 * plug-in's base folder.
 */
package com.valtarex.genericPduPlugin.controllers;

public class PanelDefinition
{
	private static ClassLoader s_loader;
	private static String s_baseDir;

	public static void setBase(ClassLoader loader, String baseDir)
	{
		s_loader = loader;
		s_baseDir = baseDir;
	}

	public static void loadXmlPanel(String panelId)
	{
	}

	public static PanelDefinition getPanelDefinition(String formId)
	{
		throw new UnsupportedOperationException("getPanelDefinition " + formId);
	}
}
