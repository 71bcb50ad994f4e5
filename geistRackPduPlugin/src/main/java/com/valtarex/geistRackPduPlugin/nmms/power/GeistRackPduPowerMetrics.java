/*
 * Reads power, outlet and environment readings from a rack PDU over SNMP and turns them into the
 * string maps that the generic power-metrics feature returns. Each public getter builds a list of
 * MIB variable names indexed by the target's PDU index (or, for a single outlet, by its connection
 * ID). It fetches them through the controller's entity map with PluginSnmpHelper, passes the
 * result through the inherited scrubMap, and hands the table results to a private builder. The
 * builders walk the table keys, split each dotted index with splitMibIndex, keep only rows whose
 * first part equals the PDU index, and skip any reading equal to "---". Every getter logs any
 * exception through Trace and returns null; the overall, phase, bank, outlet and sensor getters
 * also return null at once when the target is not a monitored PDU.
 */
package com.valtarex.geistRackPduPlugin.nmms.power;

import com.valtarex.genericPduPlugin.controllers.BaseController;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.model.UnitConnection;
import com.valtarex.genericPduPlugin.nmms.power.AbsPowerMetricsFeature;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Keeps no per-call state in fields: each getter builds its own variable list and result maps, so
 * calls do not depend on one another's order.
 */
public class GeistRackPduPowerMetrics extends AbsPowerMetricsFeature {
	private final String TRACE_CONTEXT = "geistRackPduPowerMetrics";

    /**
     * Reads vendor, model and receptacles-per-branch as scalar values, then counts outlets by
     * fetching the rcpID table and counting the rows under this PDU. The result is a flat map of
     * four strings, or null after a logged exception.
     */
    @Override
    public Map getPduDataProperties(Unit controller, Unit target, Map info)
        throws NmmOperationException {
        try
        {
            String idx = target.getPduIndex();

            ArrayList mibVars = new ArrayList();
            
            mibVars.add("agentManufacture");
            // The scalar variables take a two-part index, the PDU index followed by 1; for
            // example, index "2" gives psModel[2.1].
            mibVars.add("psModel[" + idx + ".1]");
            mibVars.add("branchReceptacalCount[" + idx + ".1]");

            HashMap pduValues = (HashMap)PluginSnmpHelper.getMibData(
                    controller.getEntityMap(), mibVars);

            scrubMap(pduValues);
 
            String vendor = (String)pduValues.get("agentManufacture");
            // A missing vendor or model becomes an empty string, so the property map never holds
            // null for them.
            if (vendor == null)
                vendor = "";
            String model = (String)pduValues.get("psModel[" + idx + ".1]");            
            if (model == null)
                model = "";
            String numRecpPerBranch = (String)pduValues.get("branchReceptacalCount[" + idx + ".1]");
            // A missing or "---" branch count falls back to "1", so callers always get a value for
            // this property.
            if (numRecpPerBranch == null || numRecpPerBranch.equalsIgnoreCase("---"))
            	numRecpPerBranch = "1";

            // The same list is reused for the table query; clearing it keeps the scalar names out
            // of that request.
            mibVars.clear();
            mibVars.add("rcpID[" + idx + "][][]");
                       
            Map outletData = 
                    (Map)PluginSnmpHelper.getMibTableData(controller.getEntityMap(), 
                            mibVars);
            
            int outletCount = 0;
            
            Iterator <String> iter = outletData.keySet().iterator();
            while (iter.hasNext())
            {
                String key = iter.next();
                // The trailing dot keeps other PDUs out of the count: with idx "1", key "1.1.4"
                // counts but "10.1.4" does not, because it starts with "10.".
                if (key.startsWith(idx + "."))
                    outletCount++;
            }

            HashMap propMap = new HashMap();

            propMap.put("AvctDataPropertyVendor", vendor);
            propMap.put("AvctDataPropertyModel", model);
            propMap.put("AvctDataPropertyOutletsPerCircuit", numRecpPerBranch);
            // The count is stored as a string like the other properties; with no matching rows it
            // is "0".
            propMap.put("AvctDataPropertyNumOutlets", "" + outletCount);

            return propMap;
        }
        catch (Exception ex)
        {
            Trace.logError("geistRackPduPowerMetrics:" +
                    "getPduDataProperties", "Exception gettings basic unit data",
                    ex);
        }
        
        return null;
    }

    /**
     * Combines the scalar total power with the averaged phase voltage and summed phase current of
     * this PDU, and returns the flat map built by buildOverallPowerMap.
     */
    @Override
    public Map getPduOverallPower(Unit controller, Unit target, Map info)
        throws NmmOperationException {
    	try {
    		if (!target.isMonitoredPDU())
    			return null;

            ArrayList mibVars = new ArrayList();
            
            String pduidx = target.getPduIndex();
            
            mibVars.add("psID[" + pduidx + ".1]");
            mibVars.add("psPowerTotal[" + pduidx + ".1]");

            Map psValues = 
                    (Map)PluginSnmpHelper.getMibData(controller.getEntityMap(), 
                            mibVars);
            
            scrubMap(psValues);

            // The phase table is read with getMibTableData, separately from the scalars, because
            // its rows carry extra index parts after the PDU index.
            mibVars.clear();
            mibVars.add("phaseVoltsLNTenths[" + pduidx + "][][]");
            mibVars.add("phaseAmpsHundredths[" + pduidx + "][][]");
            
            Map psValues2 = 
                (Map)PluginSnmpHelper.getMibTableData(controller.getEntityMap(),
                        mibVars);

            scrubMap(psValues2);

            // The total is cast straight to Long, so a value of any other type throws here and the
            // method returns null through the catch.
            HashMap overallMapData = buildOverallPowerMap(pduidx, (Long)psValues.get("psPowerTotal[" + pduidx + ".1]"), psValues2); 
            
            return overallMapData;
    	}
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getPduOverallPower", "Exception getting overall data", ex);
    		return null;
    	}
    }

    /**
     * put data gathered from individual entities in their own place in a map
     */
    private HashMap buildOverallPowerMap(String pduIndex,
                                           Long powerTotalWatts, 
                                           Map psValues) {
        // The result is flat: status is always avctOnline, the same total watts go under three
        // keys, and amps and volts come from the phase rows.
        HashMap overallMap3rd = new HashMap<String, Map>();

        long amps = 0, volts = 0;
        int ps = 0;
        
        Set <String> keys = psValues.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ArrayList<String> mibIdx = splitMibIndex(key);
            
            if (mibIdx.get(0).equalsIgnoreCase(pduIndex)) {
                // The code treats each row's list as following the query order: index 0 is
                // phaseVoltsLNTenths, index 1 is phaseAmpsHundredths.
                List data = (List)psValues.get(key);
                // A reading of "---" is left out of the sum, and a row without volts also out of the
                // divisor below.
                if (!data.get(0).toString().equalsIgnoreCase("---")) {
                	Long voltsForPS = (Long)data.get(0);
                	// Example: two rows with 2301 and 2302 give volts 4603 and ps 2, and the
                	// integer division below yields 2301; amps for the same rows are simply added.
                	volts += voltsForPS;
                	ps++;
                }
                if (!data.get(1).toString().equalsIgnoreCase("---")) {
                	Long ampsForPS = (Long)data.get(1);
                	amps += ampsForPS;
                }
            }
        }
        
        // This guard avoids dividing by zero when no row of the PDU had volts; volts then stays 0.
        if (ps > 0)
        	volts = volts / ps;

        overallMap3rd.put("avctPowerPduStatus", "avctOnline");
        overallMap3rd.put("avctPowerOverall", "" + powerTotalWatts);
        overallMap3rd.put("avctPowerWattsRead", "" + powerTotalWatts);
        overallMap3rd.put("avctPowerWattsEst", "" + powerTotalWatts);
        // Summed amps go through the hundredths converter, matching the hundredths column queried,
        // while the averaged volts use the tenths converter.
        overallMap3rd.put("avctPowerAmps", BaseController.convertReadingHund(amps));
        overallMap3rd.put("avctPowerVoltsRead", BaseController.convertReadingTenths(volts));
        overallMap3rd.put("avctPowerVoltsEst", BaseController.convertReadingTenths(volts));
        return overallMap3rd;
    }
    
    /**
     * Queries line, volts, amps and power per phase for this PDU and returns one inner map per
     * phase, or null when no row belongs to the PDU.
     */
    @Override
    public Map getPduPhasePower(Unit controller, Unit target, Map info)
            throws NmmOperationException { 
        try {
    		if (!target.isMonitoredPDU())
    			return null;
    		
            ArrayList mibVars = new ArrayList();
            
            String pduidx = target.getPduIndex();
            
            // phaseLine keeps the row list at four entries in this order, and the builder reads
            // positions 1 to 3 by number.
            mibVars.add("phaseLine[" + pduidx + "][]");
            mibVars.add("phaseVoltsLN[" + pduidx + "][][]");
            mibVars.add("phaseAmpsTenths[" + pduidx + "][][]");
            mibVars.add("phasePowerLL[" + pduidx + "][][]");
    		
            Map phasePowerData = 
                (Map)PluginSnmpHelper.getMibTableData(
                        controller.getEntityMap(), mibVars);

            scrubMap(phasePowerData);
            
            HashMap phaseMapData = buildPhasePowerMap(pduidx, phasePowerData);

            return phaseMapData;
        }
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getPduPhasePower", "Exception getting phase data", ex);
    		return null;
    	}
    }

    /**
     * put data gathered from individual entities in their own place in a map
     */
    private HashMap buildPhasePowerMap(String pduIndex,
                                           Map phasePower) {
        // powerMap4th is one map reused for every row: it is cleared for each row, and each row
        // stores a clone of it, so a row with "---" for a reading has no entry under that name.
        HashMap powerMap3rd = new HashMap<String, Map>();
        HashMap powerMap4th = new HashMap<String, Map>();
        
        Set <String> keys = phasePower.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ArrayList<String> mibIdx = splitMibIndex(key);

            // Rows of other PDUs are skipped by comparing the first index part without regard to
            // case.
            if (mibIdx.get(0).equalsIgnoreCase(pduIndex)) {
                powerMap4th.clear();
                List data = (List)phasePower.get(key);
                
                // phaseLine = data.get(0)
                if (!data.get(1).toString().equalsIgnoreCase("---")) {
                	Long volts = (Long)data.get(1);
                	// Volts are stored raw, while amps and watts go through the tenths converter.
                	powerMap4th.put("avctPowerVoltsRead", "" + volts);
                }

                if (!data.get(2).toString().equalsIgnoreCase("---")) {
                	Long amps = (Long)data.get(2);
                	powerMap4th.put("avctPowerAmps", BaseController.convertReadingTenths(amps));
                }

                if (!data.get(3).toString().equalsIgnoreCase("---")) {
                	Long watts = (Long)data.get(3);
                	powerMap4th.put("avctPowerWattsRead", BaseController.convertReadingTenths(watts));
                }
                
                powerMap4th.put("avctPowerPduStatus", "avctOnline");
                
                // The third index part names the phase, and parseInt drops leading zeros, so
                // "1.1.03" is stored under "3". A non-numeric part throws and makes the caller
                // return null. Rows that share a phase number end up under one key.
                int phaseIndex = Integer.parseInt(mibIdx.get(2));
                // Storing the map itself instead of a clone would leave every phase pointing at
                // the one map that the next row clears.
                powerMap3rd.put(String.valueOf(phaseIndex), powerMap4th.clone());
            }
        }
        
        // Null, not an empty map, tells the caller that the PDU had no phase rows.
        if (powerMap3rd.isEmpty())
            return null;
      
        return powerMap3rd;
    }


    /**
     * Reads branch volts, amps and power for this PDU and returns one inner map per branch, keyed
     * by the second index part, or null when none match.
     */
    @Override
    public Map getPduBankPower(Unit controller, Unit target, Map info)
        throws NmmOperationException {
        try {
    		if (!target.isMonitoredPDU())
    			return null;
            ArrayList mibVars = new ArrayList();
            
            String pduidx = target.getPduIndex();
            
            // These branch variables take only [pduidx][], so their keys have two parts, unlike
            // the three-part phase and outlet tables.
            mibVars.add("branchVoltsEpLNTenths[" + pduidx + "][]");
            mibVars.add("branchAmpsHundredths[" + pduidx + "][]");
            mibVars.add("branchPower[" + pduidx + "][]");
    		
            Map bankPowerData = 
                (Map)PluginSnmpHelper.getMibTableData(
                        controller.getEntityMap(), mibVars);

            scrubMap(bankPowerData);
            
            
            HashMap bankMapData = buildBankPowerMap(pduidx, bankPowerData);
            
            return bankMapData;
        }
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getPduBankPower", "Exception getting Bank/Branch data", ex);
    		return null;
    	}
    }

    /**
     * put data gathered from individual entities in their own place in a map
     */
    private HashMap buildBankPowerMap(String pduIndex,
                                           Map bankPower) {
        // Uses the same clear-and-clone scheme as the phase builder, but adds no status entry to
        // each branch map.
        HashMap powerMap3rd = new HashMap<String, Map>();
        HashMap powerMap4th = new HashMap<String, Map>();
        
        Set <String> keys = bankPower.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ArrayList<String> mibIdx = splitMibIndex(key);

            if (mibIdx.get(0).equalsIgnoreCase(pduIndex)) {
                powerMap4th.clear();
                List data = (List)bankPower.get(key);
                
                if (!data.get(0).toString().equalsIgnoreCase("---")) {
                	Long volts = (Long)data.get(0);
                	// Volts use the tenths converter and amps the hundredths converter, matching
                	// the queried columns; watts are stored raw.
                	powerMap4th.put("avctPowerVoltsRead", BaseController.convertReadingTenths(volts));
                }
            	
                if (!data.get(1).toString().equalsIgnoreCase("---")) {
                	Long amps = (Long)data.get(1);
                	powerMap4th.put("avctPowerAmps", BaseController.convertReadingHund(amps));
                }

                if (!data.get(2).toString().equalsIgnoreCase("---")) {
                	Long watts = (Long)data.get(2);
                	powerMap4th.put("avctPowerWattsRead", "" + watts);
                }

                // Example: key "2.4" matches PDU "2" and is stored under "4"; a key with a single
                // part throws IndexOutOfBoundsException, and the caller then returns null.
                int receptacleIndex = Integer.parseInt(mibIdx.get(1));

                powerMap3rd.put(String.valueOf(receptacleIndex), powerMap4th.clone());
            }
        }
        
        if (powerMap3rd.isEmpty())
            return null;
      
        return powerMap3rd;
    }


    /**
     * Reads volts, amps, watts, turn-on delay, over-current alarm and ID for every outlet of this
     * PDU and returns one inner map per outlet.
     */
    @Override
    public Map getPduOutletPower(Unit controller, Unit target, Map info)
        throws NmmOperationException {
        try {
    		if (!target.isMonitoredPDU())
    			return null;
            ArrayList mibVars = new ArrayList();
            
            String pduidx = target.getPduIndex();
            
            mibVars.add("rcpVoltsLN[" + pduidx + "][][]");
            mibVars.add("rcpAmpsTenths[" + pduidx + "][][]");
            mibVars.add("rcpPowerWatts[" + pduidx + "][][]");
            mibVars.add("rcpPowerOnDelay[" + pduidx + "][][]");
            mibVars.add("rcpCurrentOverAlarm[" + pduidx + "][][]");
            // rcpID comes last, so it does not shift positions 0 to 4, which the builder reads by
            // number.
            mibVars.add("rcpID[" + pduidx + "][][]");
    		
            Map outletPowerData = 
                (Map)PluginSnmpHelper.getMibTableData(controller.getEntityMap(), mibVars);
            
            scrubMap(outletPowerData);
            
            HashMap outletMapData = buildOutletPowerMap(pduidx, outletPowerData);
            
            return outletMapData;
        }
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getPduOutletPower", "Exception getting outlet data", ex);
    		return null;
    	}
    }

    /**
     * put data gathered from individual entities in their own place in a map
     */
    private HashMap buildOutletPowerMap(String pduIndex,
                                        Map outletPower) {
        // Unlike the phase and bank maps, entries are keyed by the whole dotted key, such as
        // "1.1.7", so outlets on different branches stay apart. The inner map is cleared and
        // cloned per row as in the phase builder.
        HashMap powerMap3rd = new HashMap<String, Map>();
        HashMap powerMap4th = new HashMap<String, Map>();
        
        Set <String> keys = outletPower.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ArrayList<String> mibIdx = splitMibIndex(key);

            if (mibIdx.get(0).equalsIgnoreCase(pduIndex)) {
                powerMap4th.clear();
                List data = (List)outletPower.get(key);
                
                // rcpVoltsLN = data.get(0)
                if (!data.get(0).toString().equalsIgnoreCase("---")) {
                	Long volts = (Long)data.get(0);
                	powerMap4th.put("avctPowerVoltsRead", "" + volts);
                }
            	
                // rcpAmpsTenths = data.get(1) 
                if (!data.get(1).toString().equalsIgnoreCase("---")) {
                	Long amps = (Long)data.get(1);
                	powerMap4th.put("avctPowerAmps", BaseController.convertReadingTenths(amps));
                }

                // rcpPowerWatts = data.get(2) 
                if (!data.get(2).toString().equalsIgnoreCase("---")) {
                	Long watts = (Long)data.get(2);
                	powerMap4th.put("avctPowerWattsRead", "" + watts);
                }

                // rcpPowerOnDelay = data.get(3) 
                if (!data.get(3).toString().equalsIgnoreCase("---")) {
                	Long delay = (Long)data.get(3);
                	powerMap4th.put("avctPowerTurnOnInterval", "" + delay);
                }

                // rcpCurrentOverAlarm = data.get(4) 
                if (!data.get(4).toString().equalsIgnoreCase("---")) {
                	Long overCurrent = (Long)data.get(4);
                	// The alarm value goes through the tenths converter, the same as the amps
                	// reading.
                	powerMap4th.put("avctPowerOverCurrentState", BaseController.convertReadingTenths(overCurrent));
                }
                
                // rcpID = data.get(5)
                
                powerMap4th.put("avctPowerPduStatus", "avctOnline");
                
                powerMap3rd.put(key, powerMap4th.clone());
            }
        }
        
        // Null when the PDU had no outlet rows.
        if (powerMap3rd.isEmpty())
            return null;
      
        return powerMap3rd;
    }


    /**
     * Reads temperature and humidity per sensor for this PDU and returns up to two maps of
     * readings, each keyed by sensor index.
     */
    @Override
    public Map getPduSensorData(Unit controller, Unit target, Map info)
        throws NmmOperationException {
        try {       
    		if (!target.isMonitoredPDU())
    			return null;
            ArrayList mibVars = new ArrayList();
            
            String pduidx = target.getPduIndex();
            
            mibVars.add("envSensorTempC[" + pduidx + "][]");
            mibVars.add("envSensorHumidity[" + pduidx + "][]");
                        
            Map sensorData = 
                (Map)PluginSnmpHelper.getMibTableData(
                        controller.getEntityMap(), mibVars);
            
            scrubMap(sensorData);
            
            HashMap sensorMapData = buildSensorMap(pduidx, sensorData);

            return sensorMapData;
        }
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getPduSensorData", "Exception getting sensor data", ex);
    		return null;
    	}
    }

    /**
     * put data gathered from individual entities in their own place in a map
     */
    private HashMap buildSensorMap(String pduIndex,
                                        Map sensorData) {
        // Builds two levels: avctEnvTempC and avctEnvHumidity each map a sensor index to its
        // converted reading, and a reading type with no values at all is left out.
        HashMap sensorMap2nd = new HashMap<String, Map>();
        HashMap tempCMap = new HashMap<String, Map>();
        HashMap humidityMap = new HashMap<String, Map>();
        
        Set <String> keys = sensorData.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            ArrayList<String> mibIdx = splitMibIndex(key);

            if (mibIdx.get(0).equalsIgnoreCase(pduIndex)) {
                List data = (List)sensorData.get(key);
                
                // envSensorTempC = data.get(0)
                if (!data.get(0).toString().equalsIgnoreCase("---")) {
                	Long tempC = (Long)data.get(0);
                	// Example: key "1.3" with tempC 225 stores the tenths-converted 225 under "3"
                	// in the temperature map.
                	tempCMap.put("" + mibIdx.get(1), BaseController.convertReadingTenths(tempC));
                }

                // envSensorHumidity = data.get(1) 
                if (!data.get(1).toString().equalsIgnoreCase("---")) {
                	Long humidity = (Long)data.get(1);
                	humidityMap.put("" + mibIdx.get(1), BaseController.convertReadingTenths(humidity));
                }
            }
        }

        if (!tempCMap.isEmpty()) {
            sensorMap2nd.put("avctEnvTempC", tempCMap);        	
        }
        
        if (!humidityMap.isEmpty()) {
            sensorMap2nd.put("avctEnvHumidity", humidityMap);        	
        }
        
        // Null when neither reading type had any value for this PDU.
        if (sensorMap2nd.isEmpty())
            return null;
      
        return sensorMap2nd;
    }


    /**
     * Finds one outlet through the target's connection, reads its five receptacle values directly
     * by that connection ID, and returns a flat map. It returns null when there is no such
     * connection or no volts reading.
     */
    @Override
    public Map getSingleOutletPower(Unit controller, Unit target, Map info)
        throws NmmOperationException {

        try
        {
            List<UnitConnection> conns = target.getUserSideUnitMappings();
            String connId = null;

            // The loop does not stop at the first match, so with several type-3 connections the
            // last one's ID is used.
            for (UnitConnection uc : conns)
            {
                if (uc.getType() == 3)
                {
                    connId = uc.getConnectionId();
                }
            }

            if (connId == null)
            {
            	Trace.logInfo("geistRackPduPowerMetrics",  "getSingleOutletPower:  could not find connection ID for " + target.getName());
                return null;
            }

            ArrayList mibVars = new ArrayList();
            
            // The connection ID alone forms the whole index inside the brackets, with no PDU index
            // in front as in the table queries.
            String MIB_VOLTS    = "rcpVoltsLN["      + connId + "]";
            String MIB_AMPS     = "rcpAmpsTenths["   + connId + "]";
            String MIB_WATTS    = "rcpPowerWatts["   + connId + "]";
            String MIB_ON_DELAY = "rcpPowerOnDelay[" + connId + "]";
            String MIB_POWER_STATE = "rcpPowerState[" + connId + "]";
            
            mibVars.add(MIB_VOLTS);
            mibVars.add(MIB_AMPS);
            mibVars.add(MIB_WATTS);
            mibVars.add(MIB_ON_DELAY);
            mibVars.add(MIB_POWER_STATE);

            
            Map receptacleData = 
                (Map)PluginSnmpHelper.getMibData(controller.getEntityMap(), mibVars);
            
            scrubMap(receptacleData);

            HashMap singleOutletMap3rd = new HashMap<String, Map>();
            
            // no volts reading means the outlet is not monitored
            if (receptacleData.get(MIB_VOLTS).toString().equalsIgnoreCase("---")) {
            	return null;
            }
            	
            // MIB_VOLTS
            Long volts = (Long)receptacleData.get(MIB_VOLTS);
            singleOutletMap3rd.put("avctPowerVoltsRead", "" + volts);

    		// MIB_AMPS
            if (!receptacleData.get(MIB_AMPS).toString().equalsIgnoreCase("---")) {
            	Long amps = (Long)receptacleData.get(MIB_AMPS);
            	singleOutletMap3rd.put("avctPowerAmps", BaseController.convertReadingTenths(amps));
            }
    		
            // MIB_WATTS
            if (!receptacleData.get(MIB_WATTS).toString().equalsIgnoreCase("---")) {
            	Long watts = (Long)receptacleData.get(MIB_WATTS);
            	singleOutletMap3rd.put("avctPowerWattsRead", "" + watts);
            }

            // MIB_ON_DELAY
            if (!receptacleData.get(MIB_ON_DELAY).toString().equalsIgnoreCase("---")) {
            	Long delay = (Long)receptacleData.get(MIB_ON_DELAY);
            	singleOutletMap3rd.put("avctPowerTurnOnInterval", "" + delay);
            }

            // MIB_POWER_STATE
            if (!receptacleData.get(MIB_POWER_STATE).toString().equalsIgnoreCase("---")) {
	            String powerOnState = (String)receptacleData.get(MIB_POWER_STATE);

				// The state is compared with the symbol BaseController gives for rcpPowerState
				// "on". Any other value means offline, and a "---" state leaves the status key
				// out.
				if (powerOnState.equalsIgnoreCase(BaseController.getDataSymbol("rcpPowerState", "on")))
					singleOutletMap3rd.put("avctPowerPduStatus", "avctOnline");
				else
					singleOutletMap3rd.put("avctPowerPduStatus", "avctOffline");
            }
            
            // Unlike the table getters, this map is flat, with no index level.
            return singleOutletMap3rd;
           
        }
    	catch (Exception ex) {
    		Trace.logError("geistRackPduPowerMetrics:getSingleOutletPower", "Exception getting receptacle data", ex);
    		return null;
    	}
    }
    
    /**
     * Splits a dotted index into its parts: "1.2.3" gives ["1","2","3"] and "5" gives ["5"].
     * StringTokenizer drops empty parts, so "1..3" gives ["1","3"] and "." gives an empty list,
     * which makes callers' get(0) throw.
     */
    public ArrayList<String> splitMibIndex(String mibIndex) {
        ArrayList<String> al = new ArrayList<String>();

        // if no dot, return single item
        if (mibIndex.indexOf(".") < 0) {
            al.add(mibIndex);
            return al;              
        }

        // split on dots
        StringTokenizer st = new StringTokenizer(mibIndex, ".");
        while (st.hasMoreTokens())
            al.add(st.nextToken());

        return al;
    }
    
}
