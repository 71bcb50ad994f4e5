package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

/**
* The LineSettingsController is responsible for managing 
* Mib's common to both the LINE OVERVIEW and LINE SETTINGS page
* with the exception of static (non MIB) data.
*/

public class LineSettingsController extends GeistBaseController {	
	public static final String FORMID="lineSettings";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
	}

	@Override
	public void populateCard() {
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		// Base population runs only for this card.
		if (cd.getCardId().equals(FORMID))
		{
			super.populateCard();
		}
	}
		
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		splitMibIndex(idx);			
		// All four current fields are divided by 100, so 1250 becomes 12.5. These must stay in
		// step with line overview columns 2-5.
		convertReading(mibValues, "current", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentMin", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentMax", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentPeak", new Long(100L)); //$NON-NLS-1$
		
		return mibValues;
	}
}
