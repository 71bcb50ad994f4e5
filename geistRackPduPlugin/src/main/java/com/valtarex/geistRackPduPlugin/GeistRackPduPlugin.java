/*
 * Specializes the generic PDU plug-in: it supplies fixed resource file lists and locations, and
 * installs its own config-management and operation objects at construction. setup only defers to
 * the superclass. Each list getter builds a new list on every call, so a caller may change what it
 * receives without affecting later calls.
 */
package com.valtarex.geistRackPduPlugin;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.genericPduPlugin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Generic PDU plugin realized for Geist rack PDUs: supplies the MIB and NMM files and the
 * Geist config management and operation interfaces.
 */
public class GeistRackPduPlugin extends genericPduPlugin
{
	public ArrayList<String> getMibFiles()
	{
		ArrayList<String> al = new ArrayList<String>();
		al.add("RFC1213-MIB.xml");
		al.add("GEIST-V5-MIB.xml");
		al.add("VERTIV-ONEVIEW-MIB.xml");
		return (al);
	}

	public ArrayList<String> getInternalNmmFiles()
	{
		ArrayList<String> al = new ArrayList<String>();
		al.add("geist_r_series.xml");
		al.add("geist_gu1.xml");
		al.add("geist_gu2.xml");
		al.add("geist_gu2_i05.xml");
		return (al);

	}

	public String getPluginBaseDir()
	{
		return "com/valtarex/geistRackPduPlugin/";
	}

	public String getPluginPropertiesFile()
	{
		return "geistRackPduPlugin.properties";
	}

	public GeistRackPduPlugin()
	{
		// Both objects are handed this plug-in instance, so they are created only after the
		// superclass constructor has run.
		m_ConfigManagement = new GeistPluginConfigManagement(this);
		m_OperationInterface = new GeistPluginOperationInterface(this);
	}

	@Override
	public void setup(Map setupMap) throws DSViewException
	{
		super.setup(setupMap);
	}

}
