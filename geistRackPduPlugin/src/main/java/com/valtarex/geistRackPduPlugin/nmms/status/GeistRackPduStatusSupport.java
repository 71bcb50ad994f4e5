/*
 * Builds a status tree for a Geist rack PDU and its cascaded units by polling the device over one
 * SNMP session. getStatusInformation opens the session, reads the serial number, the PDU table and
 * the outlet table, merges the outlets into each PDU and turns them into UnitStatus and
 * ConnectionStatus objects through createTargetStatus. The PDU with ID 1 becomes the root, and
 * each other PDU hangs off it as a cascade connection carrying its own outlets. The serial number
 * is read first because both table readers pass it to the helpers that replace default names.
 */
package com.valtarex.geistRackPduPlugin.nmms.status;

import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.geistRackPduPlugin.nmms.discover.GeistRackPduDiscoverSupport;
import com.valtarex.geistRackPduPlugin.nmms.model.Outlet;
import com.valtarex.geistRackPduPlugin.nmms.model.Pdu;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.ConnectionStatus;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.model.UnitStatus;
import com.valtarex.genericPduPlugin.nmms.status.AbsUnitStatusFeature;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Retrieves status information from a target device and creates an updated
 * topological representative unit.
 * The declared status information is collected from the target device
 * and translated into a topology such that it may be merged
 * with an existing topology.
 */
public class GeistRackPduStatusSupport extends AbsUnitStatusFeature
{
	public GeistRackPduStatusSupport()
	{
	}

    /**
     * Gets the status of the unit
     */
	public UnitStatus getStatusInformation(Unit unit)
    {
		Trace.logInfo("geistRackPduStatusSupport:status", "Getting basic appliance info");
     	PluginSnmpConnection session = new PluginSnmpConnection();
     	UnitStatus pduStatus = null; 
     	
     	try
     	{
     	    //open connection to the device
     	    session.openConnection(unit);
     	    Trace.logInfo("geistRackPduStatusSupport:status","Getting Tower info: " +session.getAddress());
     	    //get tower information
     	    String serialNumber = getSerialNumber(session);
    	    List<Pdu> pdus = getPduInfo(session, serialNumber);
    	    List<Outlet> outlets = getOutletInfo(session, serialNumber);
     	    
    	    //if we didn't get an outlet list, we don't have a power pdu
    	    if (outlets!=null)
    	    {
            	Trace.logInfo("geistRackPduStatusSupport:","Creating cascade and power connections...");
            	for(Pdu pdu : pdus)
            	{
            		// Each PDU is handed the complete outlet list read from the device and keeps
            		// whatever mergeOutlets assigns to it.
            		pdu.mergeOutlets(outlets);
            		if (pdu.getPduID() == 1)
            		{	//initial unit
            			pduStatus = new UnitStatus(0L, "avctCategoryPdu", pdu.getIndex(), true, pdu.getUnitStatus());
            			createTargetStatus(pdu, pduStatus);
            		}
            		else
            		{	//cascaded unit
            			// A cascaded PDU gets its own status subtree, wrapped in an avctSpc
            			// connection whose id is its PDU ID as text, for example "2"; it is
            			// attached to pduStatus, which is only set for ID 1, so that PDU must come
            			// earlier in the list.
            			UnitStatus cascadeStatus = new UnitStatus(0L, "avctCategoryPdu", pdu.getIndex(), true, pdu.getUnitStatus());
                        ConnectionStatus cascadeConnection = new ConnectionStatus(pdu.getPduID()+"", pdu.getIndex(),
                                                                                 "avctSpc", 
                                                                                 pdu.getConnectionStatus(), 
                                                                                 cascadeStatus);
                        createTargetStatus(pdu, cascadeStatus);
                        pduStatus.addConnectionStatus(cascadeConnection);
            		}
            	}
    	    }
             
        }
     	catch(Exception ex)
     	{
     	    Trace.logError("geistRackPduStatusSupport:status", "some Uncaught exception", ex);
     	}
     	finally
     	{
     		// Closing is guarded on its own so a close failure is only logged and cannot replace
     		// the result or an earlier exception.
     		try {session.closeConnection();} catch (Exception ex) {
     			Trace.logError("geistRackPduStatusSupport:status", "sendPowerCmds close connection", ex);
     		}
     	}
        
     	return pduStatus;
     }
	
	/**
	 * Adds one target-device child per outlet of the given PDU to the given status node; the
	 * connection id is the outlet ID as text and its type is avctPower for switchable outlets and
	 * powerConnectionMeteredOnly otherwise, so a PDU with no outlets adds nothing.
	 */
	public void createTargetStatus(Pdu pdu, UnitStatus pduStatus)
	{
		for(Outlet outlet : pdu.getOutlets())
		{
	        UnitStatus tgtStatus = new UnitStatus(0L, "avctCategoryTargetDevice", pdu.getIndex(), outlet.getIndex(),
	                true, outlet.getUnitStatus());
	
	        ConnectionStatus cs = new ConnectionStatus( outlet.getOutletID()+"", 
	        											outlet.getIndex(),
	                                                    outlet.isSwitched()? "avctPower" : "powerConnectionMeteredOnly", 
	                                                    outlet.getConnectionStatus(),
	                                                    tgtStatus);
	
	        pduStatus.addConnectionStatus(cs);
		}
	}
	
	/**
	 * Reads the productSerialNumber scalar and converts its SNMP admin string to Java text; an
	 * SNMP failure becomes NmmCommunicationException.
	 */
	protected String getSerialNumber(PluginSnmpConnection session) throws NmmCommunicationException 
	{
	    try 
	    {
	        HashSet<String> hs = new HashSet<String>();
	        hs.add("productSerialNumber");
	        MibMap mibMap = session.get(hs);
	        String serialNumber = PluginSnmpHelper.convertSnmpAdminString(mibMap.get("productSerialNumber"));
	        return serialNumber;
	        
	    } catch (SnmpOperationException soe) 
	    {
	    	Trace.logError("geistRackPduStatusSupport:getSerialNumber", "Mib Access failed", soe);
	    	throw new NmmCommunicationException(soe);
	    }
	}
	
	
    /**
     * Builds one Pdu per row of the main table, using the row index as the PDU ID, the label (or a
     * default derived from the serial number) as the name and the availability value as the
     * status.
     */
    protected List<Pdu> getPduInfo(PluginSnmpConnection session, String serialNumber)  throws NmmCommunicationException
    {
        ResourceHandler.getInstance();
        try 
        {
            List<Pdu> pduInfoList = new ArrayList<Pdu>();
            HashSet<String> hs = new HashSet<String>();
            MibMap mibMap;
            
            hs.add("pduMainAvail[]");
            hs.add("pduMainLabel[]");
           
            mibMap = session.get(hs);
            
            //get the names and availability - we can reuse the map
            MibMap mibMapIndexes = (MibMap) mibMap.get("pduMainAvail[]");
            
            Trace.logInfo("GeistStatusSupport: getPduInfo", "Evaluating the data returned...");
            Iterator iter = mibMapIndexes.entrySet().iterator();
            while(iter.hasNext()) 
            {
                Map.Entry mapEntry = (Map.Entry) iter.next();
                //get the index
                String szKey = (String)mapEntry.getKey();
                // Stripping the brackets turns a key like [2] into 2, which becomes the PDU ID
                // below; a non-numeric index would throw NumberFormatException, which this method
                // does not catch.
                szKey = szKey.replace("[", "").replace("]", "");
                String szName = PluginSnmpHelper.convertSnmpAdminString(mibMap.get("pduMainLabel[" + szKey + "]"));
                //improve the name, if not configured on the device
                szName = GeistRackPduDiscoverSupport.checkDefaultPduName(szName, serialNumber);
                Trace.logInfo("geistRackPduStatusSupport:getOutletInfo", "Discovered PDU=" + szKey + " Name=" + szName);
                
                Long status = (Long) mibMap.get("pduMainAvail[" + szKey + "]");
                Pdu tower = new Pdu(Integer.parseInt(szKey), szName, status.intValue());
                pduInfoList.add(tower);
            }
            return pduInfoList;
        } 
        catch (SnmpOperationException soe) 
        {
            Trace.logError("geistRackPduStatusSupport:getOutletInfo", "Mib Access failed", soe);
            throw new NmmCommunicationException(soe);
        }
    }

    /**
     * Builds one Outlet per row of the switched-outlet table, reading its label and state; the row
     * index serves as both outlet ID and index, and every outlet is created with the control
     * capability.
     */
    protected List<Outlet> getOutletInfo(PluginSnmpConnection session, String serialNumber)  throws NmmCommunicationException
    {
        try 
        {
            List<Outlet> outletInfoList = new ArrayList<Outlet>();
            HashSet<String> set = new HashSet<String>();
            //call in a table as one call instead of multiples
            set.add("pduOutletSwitchLabel[]");
            set.add("pduOutletSwitchState[]");
            set.add("pduOutletSwitchRelayFailure[]");
            Trace.logInfo("geistRackPduStatusSupport:getOutletInfo", "Sending SNMP request to get outlet status information");
            MibMap mibMapTable = session.get(set);
            //get the names and availability - we can reuse the map
            MibMap mibMapIndexes = (MibMap) mibMapTable.get("pduOutletSwitchLabel[]");
            
            Trace.logInfo("geistRackPduStatusSupport:getOutletInfo", "Evaluating the data returned...");
            Iterator iter = mibMapIndexes.entrySet().iterator();
            while(iter.hasNext()) 
            {
                Map.Entry mapEntry = (Map.Entry) iter.next();
                //get the index
                String szKey = (String)mapEntry.getKey();
                szKey = szKey.replace("[", "").replace("]", "");
                String szName = PluginSnmpHelper.convertSnmpAdminString(mibMapTable.get("pduOutletSwitchLabel[" +szKey+ "]"));
                Trace.logInfo("geistRackPduStatusSupport:getOutletInfo", "Discovered Outlet=" + szKey + " Name=" + szName);
                //get the switched state now
                String status = (String) mibMapTable.get("pduOutletSwitchState[" + szKey + "]");
                // The state is passed to the Outlet constructor as the raw string returned by the
                // device.
                Outlet outletInfo = new Outlet(szKey, szKey, szName, status, Outlet.CAPABILITY_CONTROL);
                //convert the name if it is a default one
                GeistRackPduDiscoverSupport.checkOutletName(outletInfo, serialNumber);
                outletInfoList.add(outletInfo);
            }
            return outletInfoList;
        } 
        catch (SnmpOperationException soe) 
        {
            Trace.logError("geistRackPduStatusSupport:getOutletInfo", "Mib Access failed", soe);
            throw new NmmCommunicationException(soe);
        }
    }
}
