/*
 * Discovers a Geist rack PDU over SNMP and turns it into a DiscoveredUnit tree of the appliance,
 * its cascaded PDUs and its outlet target devices. discover first checks the sysObjectID and the
 * firmware major version, then reads the PDU table and the outlet tables, and finally builds the
 * units and connections in createDiscoveredUnit. getApplianceProperties produces the Properties
 * that every later step reads. getPduInfo also writes "unitType" and "type" into those Properties,
 * so it has to run before createDiscoveredUnit wraps them. Outlets from the switched and metered
 * tables are merged by index before they are attached to PDUs.
 */
package com.valtarex.geistRackPduPlugin.nmms.discover;

import com.valtarex.geistRackPduPlugin.nmms.model.Outlet;
import com.valtarex.geistRackPduPlugin.nmms.model.Pdu;
import com.valtarex.genericPduPlugin.nmms.discover.AbstractDiscoverSupport;
import com.valtarex.genericPduPlugin.nmms.discover.ApplianceSnmpSession;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredConnection;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredUnit;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.snmp4j.smi.OctetString;

@SuppressWarnings("unchecked")
public class GeistRackPduDiscoverSupport extends AbstractDiscoverSupport {

    /**
     * Discovers a Geist via SNMP.
     */
    protected DiscoveredUnit discover(
        ApplianceSnmpSession session,
        Map info)
        throws NmmOperationException {
        // Every rejection below throws NmmOperationException with code 101, so callers cannot tell
        // an unsupported sysObjectID from an unsupported or unreadable version.
        Trace.logInfo("GeistDiscoverSupport:discover", "Getting basic appliance info");
        Properties applianceProperties = getApplianceProperties(session);

        String szSysObjectId = applianceProperties.getProperty("sysObjectId");
        // The accepted sysObjectIDs come from the NMM definition's "snmp" ids; a null set rejects
        // every device.
        Set<String> setSupportedSysObjectIds = m_nmm.getIds("snmp");
        if (setSupportedSysObjectIds == null || !setSupportedSysObjectIds.contains(szSysObjectId)) {
            Trace.logError("GeistDiscoverSupport:discover", "The sysObjectId=" + szSysObjectId + " returned by address=" + session.getAddress() + " is not supported by the Nmm");
            throw new NmmOperationException(null, 101);
        }
        // Test the Geist MIB version to ignore 4.x devices
        String version_str = applianceProperties.getProperty("mibMajorVer");
        // mibMajorVer is the part of productVersion before the first dot, so it reflects the
        // firmware version rather than a MIB object.
        int version;
        
        if(version_str == null) {
        	Trace.logError("GeistDiscoverSupport:discover", "The version returned by address= " + session.getAddress()
        	+ " was null");
        throw new NmmOperationException(null, 101);
        } else {
        try{
        	// Example: productVersion "5.1.2" gives mibMajorVer "5", which passes; "4.3" gives 4
        	// and is rejected. An empty productVersion gives "", which parseInt rejects.
        	version = Integer.parseInt(version_str);
        } catch (NumberFormatException e) {
        	Trace.logError("GeistDiscoverSupport:discover", "The version " +  version_str + "returned by address= " + session.getAddress()
        	+ " was not able to be converted");
        	// An unparsable version becomes 0, so it falls into the below-5 rejection instead of
        	// being accepted.
        	version = 0;
        }
        	
        if(version < 5) {
        	Trace.logError("GeistDiscoverSupport:discover", "The version returned by address= " + session.getAddress()
        	+ " was less than version 5.x");
        throw new NmmOperationException(null, 101);
        }
        }

        Trace.logInfo("GeistDiscoverSupport:discover", "Getting Tower info: " + session.getAddress());
        // Both table reads go to the device as separate SNMP requests; an SNMP failure surfaces as
        // NmmCommunicationException and ends discovery.
        List<Pdu> alPdus = getPduInfo(session, applianceProperties);
        Trace.logInfo("GeistDiscoverSupport:discover", "Getting Outlet info: " + session.getAddress());
        List alOutletInfo = getOutletInfo(session, applianceProperties);
        Trace.logInfo("GeistDiscoverSupport:discover", "Creating connections and target devices for discovered Geist");
        DiscoveredUnit duAppliance = createDiscoveredUnit(
            applianceProperties,
            alPdus,
            alOutletInfo);

        return duAppliance;
    }

	/**
	 * Strips the license-type request from the unit's extended properties. A null map, or a map
	 * without "AvctExtendedProperties", leaves everything unchanged.
	 */
	public void adjustData(Map map) {
		Trace.logInfo("geistRackPduDiscoverSupport:adjustData", "Removing request for 3rd party PMD license.");
		if(null == map)
		{
			Trace.logInfo("geistRackPduDiscoverSupport:adjustData", "Map data is null.  Returning.");
			return;
		}
		Map unitExtendedProps = (Map)map.get("AvctExtendedProperties");
		if(null != unitExtendedProps)
		{
			unitExtendedProps.remove("AvctLicenseType");
		}		
	}

    /**
     * Gets the appliance properties.
     * @param session SNMP Session object
     * @return the appliance properties
     * @exception NmmCommunicationException
     */
    protected Properties getApplianceProperties(ApplianceSnmpSession session)
        throws NmmCommunicationException {
        try {
            // One SNMP get fetches all scalar values at once; values the code does not read
            // afterwards are still requested.
            HashSet<String> hs = new HashSet<String>();
            hs.add("sysDescr");
            hs.add("sysObjectID");
            hs.add("sysContact");
            hs.add("sysName");
            hs.add("sysLocation");
            hs.add("productTitle");
            hs.add("productVersion");
            hs.add("productMacAddress");
            hs.add("productFriendlyName");
            hs.add("deviceCount");
            hs.add("temperatureUnits");
            hs.add("productModelNumber");
            hs.add("productPartNumber");
            hs.add("productSerialNumber");
            hs.add("productPlatform");
            
            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Sending SNMP request to get appliance properties");
            MibMap mibMap = session.get(hs);

            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Getting values from response");
            String szSysDescr = (String)mibMap.get("sysDescr");
            String szSysObjectId = (String)mibMap.get("sysObjectID");
            String szSysContact = (String)mibMap.get("sysContact");
            // The friendly name, not sysName, becomes the appliance's sysName and display name.
            String szSysName = convertSnmpAdminString(mibMap.get("productFriendlyName"));
            String szSysLocation = convertSnmpAdminString(mibMap.get("sysLocation"));
            String model = convertSnmpAdminString(mibMap.get("productModelNumber"));
            String version = convertSnmpAdminString(mibMap.get("productVersion"));
            String serialNumber = convertSnmpAdminString(mibMap.get("productSerialNumber"));

            // looks like default names we want to enhance include serial number
            szSysName = checkDefaultPduName(szSysName, serialNumber);

            // getting the mac address
            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Getting the MAC address of the appliance");

            String szMacAddress = convertSnmpAdminString(mibMap.get("productMacAddress"));
            String szApplianceName = szSysName;
            // Fallback naming: an empty or "uninitialized" friendly name becomes "<model> <MAC>",
            // or "<model> <address>" when no MAC was returned. checkDefaultPduName cannot affect
            // this case, because an empty name never matches its pattern.
            if (szSysName.length() == 0 || szSysName.equalsIgnoreCase("uninitialized")) {
                if (szMacAddress.length() != 0) {
                    szApplianceName = model + " " + szMacAddress;
                } else {
                    szApplianceName = model + " " + session.getAddress();
                }
            }

            // populating the name and properties
            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Creating properties for the information found");
            Properties properties = new Properties();

            // name
            properties.setProperty("name", szApplianceName);

            // The appliance is registered as category 1, the same numeric scheme DiscoveredUnit
            // uses for type 2 outlet targets and type 3 cascade devices below.
            properties.setProperty("category", Integer.toString(1));
            
            // IP addresses
            properties.setProperty("ipAddress1", session.getAddress());
            
            // Nmm Properties
            properties.setProperty("sysDescr", szSysDescr);
            // The key is stored as "sysObjectId" although the MIB name is "sysObjectID"; discover
            // reads the stored spelling.
            properties.setProperty("sysObjectId", szSysObjectId);
            properties.setProperty("sysContact", szSysContact);
            properties.setProperty("sysName", szSysName);
            properties.setProperty("sysLocation", szSysLocation);
            properties.setProperty("serialNumber", serialNumber);
            
            // MIB version
            properties.setProperty("mibMajorVer", getMajorVersion(version));
            properties.setProperty("mibMinorVer", getMinorVersion(version));
            
            // model
            properties.setProperty("modelNumber", model);
            
            // browser URL - always HTTPS
            properties.setProperty("browserURL", "https://" + session.getAddress());

            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Sending SNMP request to get Power Sources properties");

            // mac address
            if (szMacAddress.length() != 0) {
                // macAddress1 is only set when a MAC was returned, so DiscoveredUnit.getMacAddress
                // may find nothing for the default-name check.
                properties.setProperty("macAddress1", szMacAddress);
            }
            
            Trace.logInfo("GeistDiscoverSupport:getApplianceProperties", "Found the following properties: " + properties);

            return properties;
        } catch (SnmpOperationException soe) {
            Trace.logError("GeistDiscoverSupport:getApplianceProperties", "Mib Access failed", soe);
            throw new NmmCommunicationException(soe);
        }
    }

    /**
     * Appends the serial number to names that still start with the factory "Geist IMD"/"geist IMD"
     * prefix. Example: "Geist IMD" with serial "X1" becomes "Geist IMD - X1". Other names, or a
     * null or empty serial, are returned unchanged.
     */
    public static String checkDefaultPduName(String szSysName, String serialNumber) {
        if(szSysName.matches("[Gg]eist IMD.*") && (serialNumber != null && !serialNumber.isEmpty())) {
            szSysName += " - " + serialNumber;
        }
        return szSysName;
    }
    
    /**
     * Returns the text before the first dot, or the whole string when there is no dot. Example:
     * "5.1.2" gives "5".
     */
    private String getMajorVersion(String version) {
    	if(version.contains(".")) {
    		String[] vars = version.split("\\.");
        	return vars[0];
    	}
    	else return version;
    }
    
    /**
     * Returns the text between the first and second dot. Without a dot the whole string is
     * returned, so "5" yields "5" as both major and minor version.
     */
    private String getMinorVersion(String version) {
    	if(version.contains(".")) {
    		String[] vars = version.split("\\.");
        	return vars[1];
    	}
    	else return version;
    }
    // the type always comes from the NMM definition
    protected String getType(MibMap mibMap) {
        // The mibMap argument is ignored; every PDU gets the same type.
        return m_nmm.getId("nmmApiType");
    }

    /**
     * Gets Pdu data.
     * @param session
     * @param applianceProperties
     * @return A list of PDUs (<code>List&lt;Pdu&gt;</code>)
     * @throws NmmCommunicationException
     */
    protected List<Pdu> getPduInfo(
        ApplianceSnmpSession session, 
        Properties applianceProperties)
        throws NmmCommunicationException {
        try {
        	List<Pdu> pduInfoList = new ArrayList<Pdu>();
            // get the list of PDUs and their names/labels
            HashSet<String> hs = new HashSet<String>();
            // The "[]" names fetch whole columns of the PDU table, each returned as a nested
            // MibMap keyed by "[index]".
            hs.add("pduMainSerial[]");
            hs.add("pduMainName[]");
            hs.add("pduMainLabel[]");
            hs.add("pduMainAvail[]");
            hs.add("pduMeterType[]");
            MibMap mibMap = session.get(hs);
            // Rows are enumerated from the serial column, so a PDU without a serial entry is not
            // discovered.
            MibMap mibMapIndexes = (MibMap)mibMap.get("pduMainSerial[]");

            Trace.logInfo("GeistDiscoverSupport: getPduInfo", "Evaluating the data returned...");
            Iterator<Map.Entry> iter = mibMapIndexes.entrySet().iterator();
            while (iter.hasNext()) {
            	Map.Entry mapEntry = iter.next();
                String szKey = (String)mapEntry.getKey();
                // Example: the key "[2]" becomes "2", which is then used to look up the same row
                // in the other columns, such as "pduMainLabel[2]".
                szKey = szKey.replace("[", "").replace("]", "");
                // get the already rendered label because it will be used as the final tower name
                String szName = convertSnmpAdminString(mibMap.get("pduMainLabel[" + szKey + "]"));
                Trace.logInfo("GeistDiscoverSupport:getPduInfo", "Discovered PDU=" + szKey + " Name=" + szName);
                // The row index becomes the PDU id, and createDiscoveredUnit treats id 1 as the
                // appliance itself.
                Long id = Long.parseLong(szKey);
                Long status = (Long)mibMap.get("pduMainAvail[" + szKey + "]");
                String serialNum = mibMap.get("pduMainSerial[" + szKey + "]").toString();
                Pdu pdu = new Pdu(id.intValue(), szName, status.intValue(), serialNum, new Long(0));
                // These are written into the shared appliance Properties on every row with the
                // same value, so one PDU or many gives the same result. With no rows they are
                // never set.
                applianceProperties.put("unitType", getType(mibMap));
                applianceProperties.put("type", getType(mibMap));
                if(applianceProperties.get("modelNumber") != null) {
                	// The model number is copied from the appliance, so cascaded PDUs carry the
                	// same model as the appliance.
                	pdu.setModel(applianceProperties.get("modelNumber").toString());
                }
                pdu.setWiringType(mibMap.get("pduMeterType[" + szKey + "]").toString());
                pduInfoList.add(pdu);
            }
            
			return pduInfoList;
        } catch (SnmpOperationException soe) {
            Trace.logError("GeistDiscoverSupport:getSpcSocketInfo", "Mib Access failed", soe);
            throw new NmmCommunicationException(soe);
        }
    }
    
    /**
     * Gets Outlet data.
     * @param session
     * @param applianceProperties
     * @return A list of Outlets (<code>List&lt;Outlet&gt;</code>)
     * @throws NmmCommunicationException
     */
    protected List<Outlet> getOutletInfo(
        ApplianceSnmpSession session, 
        Properties applianceProperties)
        throws NmmCommunicationException {
        // The outlet map is keyed by the bracket-free table index. The switched table is read
        // first, so a switched outlet keeps its switch label and state, and the metered table only
        // adds measurement capability to it.
        ResourceHandler.getInstance();
        try {
            // get the list of outlets and their names/labels
            Map<String, Outlet> outletInfoMap = new HashMap<String, Outlet>();
            String szSerialNumber = applianceProperties.getProperty("serialNumber");
            handleControlOutlets(session, outletInfoMap);
            handleMonitoredOutlets(session, outletInfoMap);
            List<Outlet> outletList = new ArrayList<Outlet>();
            
            // HashMap iteration order is not defined, so the returned list is not sorted by outlet
            // index.
            outletInfoMap.entrySet().forEach(e -> {
            	checkOutletName(e.getValue(), szSerialNumber);
            	outletList.add(e.getValue());
            });
            return outletList;
        } catch (SnmpOperationException soe) {
            Trace.logError("GeistDiscoverSupport:getSpcSocketInfo", "Mib Access failed", soe);
            throw new NmmCommunicationException(soe);
        }
    }

    /**
     * Works like checkDefaultPduName for outlets: a default-named outlet gets " - serial"
     * appended, and a null or empty serial leaves it unchanged.
     */
    public static void checkOutletName(Outlet e, String szSerialNumber) {
        if(e.isDefaultName() && (szSerialNumber != null && !szSerialNumber.isEmpty())) {
            e.setName(e.getName() + " - " + szSerialNumber);
        }
    }
    
    /**
     * Adds one CONTROL outlet per row of the switch table, with the label as its name and the
     * switch state as its status. An index already in the map gains the CONTROL capability
     * instead, keeping its existing name and status.
     */
    private void handleControlOutlets(ApplianceSnmpSession session, Map<String, Outlet> outletInfoMap) throws SnmpOperationException {
        HashSet<String> set = new HashSet<String>();
        set.add("pduOutletSwitchName[]");
        set.add("pduOutletSwitchLabel[]");
        set.add("pduOutletSwitchState[]");
        Trace.logInfo("GeistDiscoverSupport:getSpcSocketInfo", "Sending SNMP request to get outlet information");
        MibMap mibMapTable = session.get(set);
        // The name column only supplies the row indexes; the displayed name comes from the label
        // column.
        MibMap mibMapIndexes = (MibMap)mibMapTable.get("pduOutletSwitchName[]");

        Trace.logInfo("GeistDiscoverSupport:handleControlOutlets", "Evaluating the data returned...");
        Iterator iter = mibMapIndexes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iter.next();
            String szKey = (String)mapEntry.getKey();
            szKey = szKey.replace("[", "").replace("]", "");
            // get the already rendered label because it will be used as the final outlet name
            String szName = convertSnmpAdminString(mibMapTable.get("pduOutletSwitchLabel[" + szKey + "]"));
            Trace.logInfo("AbstractDiscoverSupport:handleControlOutlets", "Discovered Outlet=" + szKey + " Name=" + szName);
            String status = mibMapTable.get("pduOutletSwitchState[" + szKey + "]").toString();
            if(outletInfoMap.containsKey(szKey)) {
                Outlet outlet = outletInfoMap.get(szKey);
                outlet.updateCapabilities(Outlet.CAPABILITY_CONTROL);
            } else {
                outletInfoMap.put(szKey, new Outlet(szKey, szKey, szName, status, Outlet.CAPABILITY_CONTROL));
            }
        }
    }
    
    /**
     * Adds measurement capability per row of the meter table. Indexes already present from the
     * switch table keep their label and state. New metered-only outlets get the meter label and an
     * empty status string.
     */
    private void handleMonitoredOutlets(ApplianceSnmpSession session, Map<String, Outlet> outletInfoMap) throws SnmpOperationException {
        HashSet<String> set = new HashSet<String>();
        set.add("pduOutletMeterName[]");
        set.add("pduOutletMeterLabel[]");
        Trace.logInfo("GeistDiscoverSupport:handleMonitoredOutlets", "Sending SNMP request to get outlet information");
        MibMap mibMapTable = session.get(set);
        MibMap mibMapIndexes = (MibMap)mibMapTable.get("pduOutletMeterName[]");

        Trace.logInfo("GeistDiscoverSupport:handleMonitoredOutlets", "Evaluating the data returned...");
        Iterator iter = mibMapIndexes.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iter.next();
            String szKey = (String)mapEntry.getKey();
            szKey = szKey.replace("[", "").replace("]", "");
            // get the already rendered label because it will be used as the final outlet name
            String szName = convertSnmpAdminString(mibMapTable.get("pduOutletMeterLabel[" + szKey + "]"));
            Trace.logInfo("GeistDiscoverSupport:handleMonitoredOutlets", "Discovered Outlet=" + szKey + " Name=" + szName);
            if(outletInfoMap.containsKey(szKey)) {
                Outlet outlet = outletInfoMap.get(szKey);
                outlet.updateCapabilities(Outlet.CAPABILITY_MEASUREMENT);
            } else {
                outletInfoMap.put(szKey, new Outlet(szKey, szKey, szName, "", Outlet.CAPABILITY_MEASUREMENT));
            }
    	}
    }
    
    /**
     * Builds the appliance unit from the collected Properties, then attaches PDUs and outlets. A
     * null outlet list leaves the appliance without connections; discover always passes the list
     * returned by getOutletInfo.
     */
    protected DiscoveredUnit createDiscoveredUnit(
            Properties applianceProperties, 
            List<Pdu> pdus, 
            List<Outlet> outlets) {

            String szMacAddress;
        	// create the appliance; its connections and targets are added below
            DiscoveredUnit duAppliance = new DiscoveredUnit(applianceProperties);
            szMacAddress = duAppliance.getMacAddress();

            boolean bIsDefaultName =
                isDefaultName(szMacAddress, m_szApplianceNamePattern, duAppliance.getFullName(), m_nApplianceMacIndex);
            duAppliance.setIsDefaultName(bIsDefaultName);
            duAppliance.setIsManagable(isManagable(applianceProperties));
            Trace.logInfo("GeistDiscoverSupport:createDiscoveredUnit", "Appliance name=" + duAppliance.getFullName() + " isDefaultName=" + duAppliance.isDefaultName() + " isManagable=" + duAppliance.isManagable());

            // if we have outlet information, create targets and connections
            if ( outlets != null ) {
            	Trace.logInfo("GeistDiscoverSupport:createDiscoveredUnit", "Creating cascade and power connections...");

            	for (Pdu pdu : pdus) {
            		// merge Pdu outlets
            		pdu.mergeOutlets(outlets);
            		// PDU 1 is the appliance itself, so its outlets connect straight to
            		// duAppliance. Every other PDU becomes a separate cascade device.
            		if(pdu.getPduID() == 1) {
            			if(pdu.isSwitched())
                         duAppliance.setExtProperty("genericPduSwitched", "true");
						if(pdu.isMetered())
							duAppliance.setExtProperty("genericPduMonitored", "true");
            			duAppliance.setExtProperty("genericPduOutletIdx", pdu.getIndex());
                        createPowerConnections(duAppliance, pdu);
            		} else {
                        // The cascade device gets fresh Properties with only its name and model,
                        // so it carries no address or MAC of its own.
                        DiscoveredUnit duCascadeDevice = new DiscoveredUnit(pdu.getName(), 3);
                        Properties props = new Properties();
                        props.put("name", pdu.getName());
                        props.put("modelNumber", pdu.getModel());
                        duCascadeDevice.setProperties(props);
						if(pdu.isSwitched())
                            duCascadeDevice.setExtProperty("genericPduSwitched", "true");
						if(pdu.isMetered())
							duCascadeDevice.setExtProperty("genericPduMonitored", "true");
                        duCascadeDevice.setExtProperty("genericPduOutletIdx", pdu.getIndex());
                        if(pdu.isSwitched())
                            duAppliance.setExtProperty("genericCascadeSwitched", "true");
                        // Cascade link of connection type 4. The PDU id is both the port number
                        // and the port label, so PDU 3 appears on appliance port 3 labelled "3".
                        DiscoveredConnection dcPower = new DiscoveredConnection(duAppliance,pdu.getPduID(),""+pdu.getPduID(), duCascadeDevice,-1,"",pdu.getIndex(),4,null);
                        duAppliance.addConnection(dcPower);
                        createPowerConnections(duCascadeDevice, pdu);
            		}
                   
            	}
            }
            return duAppliance;
    	}

        private boolean isManagable(Properties applianceProperties) {
        // Every discovered appliance is reported as manageable; the properties are not examined.
        return true;
}

        /**
     * Creates Power connections for a given PDU.
     * @param duAppliance
     * @param pdu
     */
    protected void createPowerConnections(
        DiscoveredUnit duAppliance, 
        Pdu pdu) {
        // Creates one type 2 target device and one connection per outlet. Outlets of PDU 1 attach
        // to the appliance, and those of other PDUs attach to their cascade device.
        for (Outlet outletInfo : pdu.getOutlets() ) {
            DiscoveredUnit duTargetDevice = new DiscoveredUnit(outletInfo.getName(), 2);
            if (outletInfo.isDefaultName()) {
                // power target device name is different
                duTargetDevice.setProperty("name", outletInfo.getStandardName());
                duTargetDevice.setIsDefaultName(true);
            } else {
                duTargetDevice.setIsDefaultName(false);
            }

			if(outletInfo.isSwitched())
                duTargetDevice.setExtProperty("genericPduSwitched", "true");
            if(outletInfo.isMetered())
                duTargetDevice.setExtProperty("genericPduMonitored", "true");
            duTargetDevice.setExtProperty("genericPduOutletIdx", outletInfo.getIndex());
            Trace.logInfo("GeistRpduDiscoverSupport:createPowerConnections", "Power TD name=" + duTargetDevice.getFullName() + 
                " isDefaultName=" + duTargetDevice.isDefaultName());
            
            String szUserSidePortLabel = "" + outletInfo.getOutletID();
            // The outlet ID ("1.3") is the port label; its outlet number is the socket number.
            int nSocketNumber = outletInfo.getNormalOutlet();
            // Type 3 is a controllable power connection. An outlet that is both switched and
            // metered keeps type 3, and only metered-only outlets switch to 100.
            int powerConnectionType = 3;
            // metered-only outlets get a power connection without commands
            if (outletInfo.isMetered() && !outletInfo.isSwitched()) {
                powerConnectionType = 100;
            }
            DiscoveredConnection dcPower = new DiscoveredConnection(
                duAppliance, nSocketNumber, szUserSidePortLabel, duTargetDevice, 
                -1, "", outletInfo.getIndex(), powerConnectionType, null);
            duAppliance.addConnection(dcPower);
        }
        // The count includes every connection on the unit, so for the appliance it also counts
        // cascade links added earlier.
        Trace.logInfo("AbstractDiscoverSupport:createPowerConnections", " total power connections=" + duAppliance.getConnections().size());
    }

    /**
     * Discovery by address range is not supported; always returns null.
     * @param entityMap contains Ip address range
     * @return null
     * @throws NmmOperationException
     */
    public List<DiscoveredUnit> discoverByRange(
        Map entityMap,
        Map info)
        throws
        NmmOperationException {
        Trace.logInfo("GeistDiscoverSupport:discoverByRange", "Entered for " + m_nmm.getId("uniqueId"));
        return null;
    }

    // prefix length = address bits minus the trailing zero bits
    public int computeNetPrefixLen(InetAddress ia) {
        byte[] addr = ia.getAddress();
        int len = addr.length;
        int mask = len * 8;
        
        // Walks bytes from last to first and bits from lowest to highest, decrementing once per
        // zero bit until the first set bit.
        for (int i = len - 1; i >= 0; --i) {
    		byte currByte = addr[i];
    		byte checkMask = (byte)0x01;
    		for (int j = 0; j < 8; ++j) {
    		    if ((currByte & checkMask) == checkMask) {
    			// Setting i to -1 before break ends the outer loop too, because the following --i
    			// makes the loop condition false.
    			i = -1;
    			break;
    		    }
    		    --mask;
    		    checkMask <<= 1;
    		}
    	    }
        return mask;
    }

    /**
     * Normalises an SNMP text value: null becomes "", a String passes through unchanged, and
     * anything else is cast to byte[] and decoded by snmp4j's OctetString. A value of any other
     * type fails the cast with ClassCastException.
     */
    public static String convertSnmpAdminString(Object adminString) {
        if (adminString == null) {
            return "";
        }
        if (adminString instanceof String) {
            return adminString.toString();
        }
        return new OctetString((byte [])adminString).toString();
    }
}
