/*
 * Sets up the agent information card. When the current card is the agent info form, it adds the
 * two temperature unit choices to the form's "temperatureUnits" options and then lets the
 * inherited populateCard fill the card. It passes MIB values through to display unchanged.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.HashMap;
import java.util.Map;

public class AgentInfoController extends GeistBaseController {
	public static final String FORMID="agentInfo";//$NON-NLS-1$

	static
	{
		// Runs once, when the class is initialized, so the panel definition is loaded before any
		// instance populates a card.
		PanelDefinition.loadXmlPanel(FORMID);
	}

	@Override
	public void populateCard() {
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		if (cd.getCardId().equals(FORMID))
		{
			// The options are added before super.populateCard() runs, so they are already on the
			// form when it does. On any other card id nothing is done.
			setupTemperatureCombo(fd);
			super.populateCard();
		}
	}

	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues) {
		//nothing to manipulate
		return mibValues;
	}
	
	public void setupTemperatureCombo(FormData fd){
		Map<String, String> amm  = new HashMap<String, String>();
		amm.put("fahrenheit", getDataSymbol("temperatureUnits", "0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("celsius", getDataSymbol("temperatureUnits", "1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		fd.getPropertyOptionsMap("temperatureUnits").putAll(amm); //$NON-NLS-1$
	}
}
