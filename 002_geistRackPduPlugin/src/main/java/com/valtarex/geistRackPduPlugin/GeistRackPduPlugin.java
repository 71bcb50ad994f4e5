package com.valtarex.geistRackPduPlugin;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.genericPduPlugin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Geist rack PDU plugin: the generic PDU plugin driven by the Geist MIB and NMM files listed
 * below.
 */
public class GeistRackPduPlugin extends genericPduPlugin {

    @SuppressWarnings("unchecked")
    public ArrayList<String> getMibFiles() {
        ArrayList<String> al = new ArrayList<String>();
        al.add("RFC1213-MIB.xml");
        al.add("GEIST-V5-MIB.xml");
        al.add("VERTIV-ONEVIEW-MIB.xml");
        return al;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getInternalNmmFiles() {
        ArrayList<String> al = new ArrayList<String>();
        al.add("geist_r_series.xml");
        al.add("geist_gu1.xml");
        al.add("geist_gu2.xml");
        al.add("geist_gu2_i05.xml");
        return al;
    }

    public String getPluginBaseDir() {
        return "com/valtarex/geistRackPduPlugin/";
    }

    public String getPluginPropertiesFile() {
        return "geistRackPduPlugin.properties";
    }
    
    /**
     * Replaces the inherited configuration and operation handlers with Geist ones, each bound to
     * this plugin instance.
     */
    public GeistRackPduPlugin() {
        m_ConfigManagement = new GeistPluginConfigManagement(this);
        m_OperationInterface = new GeistPluginOperationInterface(this);
    }
    
    @Override
    public void setup(Map setupMap) throws DSViewException {
        super.setup(setupMap);
    }
}
