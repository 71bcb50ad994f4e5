/*
 * Reads and writes the label of one outlet on a Geist rack PDU over SNMP, using the unit, index
 * and name kept by the generic outlet object. The MIB variable is chosen by whether the unit
 * reports itself as metered or switched. SNMP failures are logged and rethrown as
 * NmmOperationException.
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
 * Represents an outlet of a Geist rack PDU.
 * Provides fetch and store operations for the outlet name on the device.
 */
public class PushPullOutletObject extends com.valtarex.genericPduPlugin.pushpull.PushPullOutletObject
{
    public PushPullOutletObject(Unit cUnit, String name, String index)
    {
        super(cUnit, name, index);
    }
    
    public PushPullOutletObject(Unit cUnit, String index)
    {
        super(cUnit, index);
    }

    /**
     * Sends the name currently held by this object to the device, with the variable picked from
     * the unit type; for index 3 on a metered unit the single key set is pduOutletMeterLabel[3].
     */
    public void pushName(PluginSnmpConnection conn) throws NmmOperationException
    {
        LinkedHashMap<String,Object> mibValueMap = new LinkedHashMap<String,Object>();
        if(m_cUnit.isMonitoredPDU())
        {
            mibValueMap.put("pduOutletMeterLabel["+m_index+"]", getName());
        }else if(m_cUnit.isSwitchedPDU())
        {
            mibValueMap.put("pduOutletSwitchLabel["+m_index+"]", getName());
        }else
        {
            // A unit that is neither metered nor switched has no label variable here, so the
            // method logs and returns without contacting the device.
            Trace.logError("geistRpduPlugin", "PushPullOutletObject pushName unabled to set outlets");
            return;
        }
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

    public String pullName(PluginSnmpConnection conn) throws NmmOperationException
    {
        HashSet mibValueSet = new HashSet();
        String key = null;
        // Unlike pushName there is no third branch, so every unit not reported as metered reads
        // the switch label.
        if(m_cUnit.isMonitoredPDU())
        {
            key = "pduOutletMeterLabel[" + m_index + "]";
        }else
        {
            key = "pduOutletSwitchLabel[" + m_index + "]";
        }
        mibValueSet.add(key);
        try
        {
            MibMap map = conn.getMibAccess().get(mibValueSet);
            // The result map is read with the same key string that was requested, and the value is
            // cast straight to String.
            return ((String) map.get(key));
        }
        catch (SnmpOperationException soe)
        {
            Trace.logError("geistRpduPlugin", "PushPullSpcSocketObject pullName called", soe);
            throw new NmmOperationException(soe);
        }
    }
}
