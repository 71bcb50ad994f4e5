package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the analog sensor list. populateCard passes the overview and its "analogSensorSettings"
 * detail panel to the inherited populateCard with no prompts hidden, and
 * manipulateDataBeforeDisplay scales the reading columns of each listed row. It extends
 * BaseOverviewController directly, so it does not get the pause after saving that
 * GeistBaseController adds.
 */
public class AnalogSensorOverviewController extends BaseOverviewController {
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="analogSensorOverview";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
		PanelDefinition.loadXmlPanel("analogSensorSettings"); //$NON-NLS-1$
	}

	@Override
	public void populateCard() {
		Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered");
		List<String> hidePrompts = new ArrayList<String>();
		List<String> hidePromptAndSection = new ArrayList<String>();

		try
		{
			populateCard(FORMID, "analogSensorSettings", hidePrompts, hidePromptAndSection); //$NON-NLS-1$
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT + ":populateCard", e.toString());
		}
	}

	
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
				
		if (cd.getCardId().equals(FORMID))
		{
			Map subMap = (Map) mibValues.get("analogSensorList"); //$NON-NLS-1$
			// Runs before the loop, so the loop sees subMap as this call leaves it.
			filterByTargetResource(cd, subMap);
			Iterator iter = subMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				ArrayList al = (ArrayList) subMap.get(key);
				
				//divide the readings by 10
				convertReading(al, 3,new Long(10L));

				// Unlike the airflow list, no unit is appended: columns 3 and 5 only get the
				// factor-10 conversion, and all other columns stay as received.
				convertReading(al, 5,new Long(10L));
			}										
		}
		return mibValues;
	}




}
