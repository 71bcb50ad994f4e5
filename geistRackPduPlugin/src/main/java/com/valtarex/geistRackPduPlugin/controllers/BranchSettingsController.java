package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

/**
 * Prepares one branch's detail card. populateCard runs the inherited version only on the branch
 * settings card, and manipulateDataBeforeDisplay converts that branch's voltage, current, power
 * factor and energy values.
 */
public class BranchSettingsController extends GeistBaseController {	
	public static final String FORMID="branchSettings";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
	}

	@Override
	public void populateCard() {
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		if (cd.getCardId().equals(FORMID))
		{
			super.populateCard();
		}
	}
		
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		splitMibIndex(idx);			

		// voltage readings for this branch
		convertReading(mibValues, "voltage", new Long(10L)); //$NON-NLS-1$
		convertReading(mibValues, "voltageMin", new Long(10L)); //$NON-NLS-1$
		convertReading(mibValues, "voltageMax", new Long(10L)); //$NON-NLS-1$
		convertReading(mibValues, "voltagePeak", new Long(10L)); //$NON-NLS-1$
		
		// The factors match those BranchOverviewController applies to its list columns: 10 for the
		// four voltage values, 100 for the four current values and the power factor, and 1000 for
		// energy. The list and this card therefore scale the same readings alike.
		convertReading(mibValues, "current", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentMin", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentMax", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "currentPeak", new Long(100L)); //$NON-NLS-1$
		
		convertReading(mibValues, "powerFactor", new Long(100L)); //$NON-NLS-1$
		convertReading(mibValues, "energy", new Long(1000L)); //$NON-NLS-1$
		return mibValues;
	}
}
