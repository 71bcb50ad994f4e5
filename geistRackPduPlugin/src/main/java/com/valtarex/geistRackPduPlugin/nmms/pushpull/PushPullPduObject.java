/*
 * Reads and writes the name of a Geist rack PDU through the pduMainLabel SNMP variable at this
 * object's index, using the unit, index and name kept by the generic PDU object. Each direction
 * sends a single-variable request and turns an SNMP failure into NmmOperationException after
 * logging it.
 */
package com.valtarex.geistRackPduPlugin.nmms.pushpull;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * Represents a Geist rack PDU.
 * Provides fetch and store operations for the PDU name on the device.
 */
public class PushPullPduObject extends com.valtarex.genericPduPlugin.pushpull.PushPullPduObject
{
    public PushPullPduObject(Unit cUnit, String name, String index)
    {
        super(cUnit, name, index);
    }
    
    public PushPullPduObject(Unit cUnit, String index)
    {
        super(cUnit, index);
    }

    /**
     * Writes whatever getName returns at the time of the call; for index 1 the request sets
     * pduMainLabel[1].
     */
    public void pushName(PluginSnmpConnection conn) throws NmmOperationException
    {
        LinkedHashMap mibValueMap = new LinkedHashMap();
        mibValueMap.put("pduMainLabel["+m_index+"]", getName());
        try
        {
            conn.getMibAccess().set(mibValueMap);
        }
        catch (SnmpOperationException soe)
        {
            Trace.logError("geistRpduPlugin", "PushPullOutletObject pushName called", soe);
            throw new NmmOperationException(soe);
        }
    }

    /**
     * Fetches the device label and returns it without storing it on this object, so the caller
     * decides whether to adopt it.
     */
    public String pullName(PluginSnmpConnection conn) throws NmmOperationException
    {
        HashSet mibValueSet = new HashSet();
        String key = "pduMainLabel[" + m_index + "]";
        mibValueSet.add(key);
        try
        {
            MibMap map = conn.getMibAccess().get(mibValueSet);
            return ((String) map.get(key));
        }
        catch (SnmpOperationException soe)
        {
            Trace.logError("geistRpduPlugin", "PushPullSpcSocketObject pushName called", soe);
            throw new NmmOperationException(soe);
        }
    }
}
