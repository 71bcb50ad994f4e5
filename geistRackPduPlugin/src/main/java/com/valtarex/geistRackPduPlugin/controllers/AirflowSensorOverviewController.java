package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the airflow sensor list. populateCard hands the overview and its "airflowSensorSettings"
 * detail panel to the inherited populateCard with no prompts hidden. manipulateDataBeforeDisplay
 * then rewrites the temperature columns of each listed sensor row using the unit the agent
 * reports.
 */
public class AirflowSensorOverviewController extends GeistBaseController {
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="airflowSensorOverview";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
		PanelDefinition.loadXmlPanel("airflowSensorSettings"); //$NON-NLS-1$
	}

	@Override
	public void populateCard() {
		Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered");
		List<String> hidePrompts = new ArrayList<String>();
		List<String> hidePromptAndSection = new ArrayList<String>();

		try
		{
			// Any Exception from populating is logged here and is not passed on to the caller.
			populateCard(FORMID, "airflowSensorSettings", hidePrompts, hidePromptAndSection); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT + ":populateCard", e.toString());
		}
	}

	// only change temperature values - the rest are simple mappings or default
	// values
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
	
		if (cd.getCardId().equals(FORMID))
		{
			// Fetched once before the loop and shared by every row, so a card with many sensors
			// needs one unit lookup.
			String tempUnits = getTemperatureSetting(cd);
						
			Map subMap = (Map) mibValues.get("airflowSensorList"); //$NON-NLS-1$
			// Runs before the loop, so the loop sees subMap as this call leaves it.
			filterByTargetResource(cd, subMap);
			Iterator iter = subMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				ArrayList al = (ArrayList) subMap.get(key);
				
				// Columns 3 and 5 of each row are scaled with factor 10 and then get one space and
				// the unit appended, giving "<scaled value> (<unit>)". The other columns stay as
				// received.
				convertTemperatureReading(al, 3, tempUnits);
				convertTemperatureReading(al, 5, tempUnits);
			}										
		}
		return mibValues;
	}




}
