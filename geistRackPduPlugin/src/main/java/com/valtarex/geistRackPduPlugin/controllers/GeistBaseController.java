/*
 * Shared base for the Geist controllers. It adds a pause after saving, hides the threshold warning
 * and error prompts while they have no value, looks up the agent's temperature unit, and turns a
 * temperature reading into a scaled value followed by that unit. The airflow controllers call
 * getTemperatureSetting once per display pass and then convertTemperatureReading for each value.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.nmms.interfaces.DataFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeistBaseController extends BaseOverviewController {
	
	@Override
	public void executeSave() {
		super.executeSave();
		//The PDU needs some time to save the mibs, otherwise if executeSave mibs and then executePopulateCard()
		// you would not get the new values
		try
		{
			// Waits 1.5 seconds after the save. If the thread is interrupted, the wait ends early
			// and the method returns normally.
			Thread.sleep(1500L);
		}
		catch (Exception e)
		{
		}	
	}

	protected void hideThresholdRule()
	{
		ControllerData cd = getControllerData();
		FormData fd = cd.getDeckForm();
		List<String> hidePrompts = new ArrayList<String>();
		// Reads the deck form, not the card form. A prompt is hidden only while its value is null.
		if ( null == fd.getPropertyValue("warning")) //$NON-NLS-1$
		{
			hidePrompts.add("warning"); //$NON-NLS-1$
		}
		
		if ( null == fd.getPropertyValue("errorMessage")) //$NON-NLS-1$
		{
			hidePrompts.add("errorMessage"); //$NON-NLS-1$
		}
		
		for (String prompt : hidePrompts)
		{
			hidePrompt(fd, prompt);
		}
	}
	
	protected String getTemperatureSetting(ControllerData cd) {	
		ResourceHandler rh = ResourceHandler.getInstance();
		
		try  {
	        // Each call builds a new Unit and asks for "agentTemperatureUnits" again.
	        Unit unit = new Unit(cd.getControllerEntityMap());
	        Nmm nmm = unit.getNmm();
	        DataFeatureInterface dfi = (DataFeatureInterface)nmm.getFeatureInterface("Data");//$NON-NLS-1$
	        Map map;
	        if (dfi != null)
	        {    
	            Set vars = new HashSet();
	            vars.add("agentTemperatureUnits"); //$NON-NLS-1$
	            map = dfi.get(unit, vars);  
	            // The match is case-sensitive on a lowercase "c": a value such as "celsius"
	            // selects resource "short.1", while "fahrenheit" or a null value selects
	            // "short.0". Either one is wrapped in parentheses.
	            if (map.get("agentTemperatureUnits") != null && map.get("agentTemperatureUnits").toString().contains("c")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            	return "(" + rh.getResource("data.symbols.temperatureUnits.short.1") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	            else
	            	return "(" + rh.getResource("data.symbols.temperatureUnits.short.0") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	        }
	    } 
		catch (NmmOperationException noe) {
	        Trace.logError("geistRackPduInfoSupport","genericPduPluginConfigManagementInterface.getVersionsData() received nmm exception",noe);//$NON-NLS-1$ //$NON-NLS-2$
	    }
	    catch (Exception e) {
	        Trace.logError("geistRackPduInfoSupport","genericPduPluginConfigManagementInterface.getVersionsData() received an exception",e);//$NON-NLS-1$ //$NON-NLS-2$
	    }
		// Reached when there is no "Data" feature interface or when an exception was logged, so
		// callers get the "short.0" unit instead of null.
		return "(" + rh.getResource("data.symbols.temperatureUnits.short.0") + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	
	//Scale the reading by 10 and append the temperature unit
	public void convertTemperatureReading(ArrayList<Object> array, int idx, String flag)
	{
		convertReading(array, idx,new Long(10L));
		// The cast needs convertReading to leave a String at idx; otherwise a ClassCastException
		// is thrown. The entry becomes the converted value, one space, then the flag.
		array.set(idx, (String)array.get(idx) + " " + flag);
	}
	
	//Scale the reading by 10 and append the temperature unit
	public void convertTemperatureReading(Map<String, Object> map, String reading, String flag)
	{
		convertReading(map, reading,new Long(10L));
		map.put(reading, (String) map.get(reading) + " " + flag);
	}

}
