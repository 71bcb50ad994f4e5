package com.valtarex.geistRackPduPlugin.nmms.info;

import com.valtarex.genericPduPlugin.nmms.info.AbsInfoFeature;
import com.valtarex.genericPduPlugin.nmms.interfaces.DataFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.snmp4j.smi.OctetString;

/**
 * This class is responsible for the implementation of AbsInfoFeature abstract class.
 */
public class GeistRackPduInfoSupport extends AbsInfoFeature {
    
    /**
     * @see com.valtarex.genericPduPlugin.nmms.info.AbsInfoFeature#getVersionInformation(java.util.Map, java.util.Map)
     */
    public Map getVersionInformation(Map controllerMap, Map targetMap) throws NmmOperationException 
    {
        // Always returned, even on failure, so callers get at least the classification entry;
        // AvctVersions is added only after a successful read.
        Map dataMap = new HashMap();
        dataMap.put("AvctClassification", "avctData");
        
        try
        {
            Unit unit = new Unit(controllerMap);
            Nmm nmm = unit.getNmm();

            // Without a Data feature the map carries no version entry.
            DataFeatureInterface dfi = (DataFeatureInterface) nmm.getFeatureInterface("Data");
            if (dfi != null)
            {
                Set vars = new HashSet();
                vars.add("agentFirmwareVersion");
                Map map = dfi.get(unit, vars);
                // the firmware version is reported as the application version
                Map versionMap = new HashMap();
                // The value must be a byte array; any other type raises ClassCastException, which
                // the generic handler below logs, leaving the version out.
                String firmwareVersion = new OctetString((byte[]) map.get("agentFirmwareVersion")).toString();
                versionMap.put("AvctVersionApp", firmwareVersion);
                dataMap.put("AvctVersions", versionMap);
            }
        } 
        
        catch (NmmOperationException noe)
        {
            // Errors are logged and swallowed; this method never throws despite its signature.
            Trace.logError("geistRackPduInfoSupport", "genericPduPluginConfigManagementInterface.getVersionsData() received nmm exception", noe);
        }
        catch (Exception e)
        {
            Trace.logError("geistRackPduInfoSupport", "genericPduPluginConfigManagementInterface.getVersionsData() received an exception", e);
        }
        
        return dataMap;
    }
    
    /**
     * The mac address of the unit is not provided by this plugin.
     * 
     * @param controllerMap -
     *            Map with all informations about the nmm
     * @param targetMap -
     *            Map with all informations about the unit
     * @return always null
     * @throws NmmOperationException
     */
    public String getMacAddress(Map controllerMap, Map targetMap) throws NmmOperationException
    {
        // Callers must handle null; this plugin never reports a MAC address.
        return null;
    }
}
