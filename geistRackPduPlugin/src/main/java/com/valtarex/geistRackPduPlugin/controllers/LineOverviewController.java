/*
 * Shows the line list card. populateCard passes the overview and its "lineSettings" detail panel
 * to the inherited populateCard with no prompts hidden, and manipulateDataBeforeDisplay converts
 * four reading columns of each line row. It extends BaseOverviewController directly, so saves made
 * here get no pause from GeistBaseController.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* The LineOverviewController is responsible for managing 
* the Line overview and settings.
*/

public class LineOverviewController extends BaseOverviewController
{
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="lineOverview";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
		PanelDefinition.loadXmlPanel("lineSettings"); //$NON-NLS-1$
	}

	@Override
	public void populateCard() {
		Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered"); //$NON-NLS-1$ //$NON-NLS-2$
		
		List<String> hidePrompts = new ArrayList<String>();
		// An immutable empty list: nothing is hidden together with its section, and adding to it
		// would throw UnsupportedOperationException.
		List<String> hidePromptAndSection = Collections.emptyList();
		
		populateCard(FORMID, "lineSettings", hidePrompts, hidePromptAndSection); //$NON-NLS-1$

	}

	// only change values
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		
		if (cd.getCardId().equals(FORMID))
		{
			
			Map subMap = (Map) mibValues.get("lineList"); //$NON-NLS-1$
			// Runs before the loop, so the loop sees subMap as this call leaves it.
			filterByTargetResource(cd, subMap);
			Iterator iter = subMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				ArrayList<Object> al = (ArrayList) subMap.get(key);
			
				// Columns 2 to 5 all use factor 100, the same factor LineSettingsController
				// applies to its four current values. Columns 0 and 1 stay as received.
				convertReading(al, 2, new Long(100L));
				convertReading(al, 3, new Long(100L));
				convertReading(al, 4, new Long(100L));
				convertReading(al, 5, new Long(100L));
			
			}										
		}
		return mibValues;
	
	}

	
	
}
