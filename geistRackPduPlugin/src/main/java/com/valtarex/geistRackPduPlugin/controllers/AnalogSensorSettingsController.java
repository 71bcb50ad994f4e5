package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Prepares the analog sensor detail card. On that card, populateCard fills the "mode" choice list
 * with the sensor modes before the inherited populateCard runs. manipulateDataBeforeDisplay only
 * calls splitMibIndex on the index and hands the MIB values back unchanged.
 */
public class AnalogSensorSettingsController extends GeistBaseController {
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="analogSensorSettings";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
	}
	
	@Override
	public void populateCard() {
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		// Any other card id leaves the form untouched, including the mode options.
		if (cd.getCardId().equals(FORMID)) {
			setupAnalogMode(fd);
			super.populateCard();
		}
	}
	
	/**
	 * Adds eleven mode keys, each mapped to the display symbol found under "a2dSensorMode" with
	 * the same key; for example, "flood" maps to getDataSymbol("a2dSensorMode", "flood").
	 */
	public void setupAnalogMode(FormData fd){
		Map<String, String> amm  = new HashMap<String, String>();
		amm.put("door", getDataSymbol("a2dSensorMode", "door")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("powerFailure", getDataSymbol("a2dSensorMode", "powerFailure")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("flood", getDataSymbol("a2dSensorMode", "flood")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("wscLeak", getDataSymbol("a2dSensorMode", "wscLeak")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("wscFault", getDataSymbol("a2dSensorMode", "wscFault")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("smoke", getDataSymbol("a2dSensorMode", "smoke")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("ivsNegGnd", getDataSymbol("a2dSensorMode", "ivsNegGnd")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("ivsPosGnd", getDataSymbol("a2dSensorMode", "ivsPosGnd")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("customVoltage", getDataSymbol("a2dSensorMode", "customVoltage")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("customBinary", getDataSymbol("a2dSensorMode", "customBinary")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		amm.put("customCurrent", getDataSymbol("a2dSensorMode", "customCurrent")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// putAll merges into the options map the form already holds: entries with the same key are
		// replaced and any others are kept. Because a HashMap is built first, the order of the put
		// calls above is not guaranteed to carry over.
		fd.getPropertyOptionsMap("mode").putAll(amm); //$NON-NLS-1$
	}

	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		splitMibIndex(idx);			
		return mibValues;
	}




}
