package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

/**
 * Prepares one airflow sensor's detail values. The "temp" and "dewpoint" entries are both scaled
 * with factor 10 and given the temperature unit reported by the agent; the unit is looked up once
 * and used for both.
 */
public class AirflowSensorSettingsController extends GeistBaseController {
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="airflowSensorSettings";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
	}

	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		// Its return value is not used.
		splitMibIndex(idx);
		String tempUnits = getTemperatureSetting(cd);
		//scale temperature readings and append the unit
		convertTemperatureReading(mibValues,"temp",tempUnits); //$NON-NLS-1$
		
		convertTemperatureReading(mibValues,"dewpoint",tempUnits); //$NON-NLS-1$
						
		return mibValues;
	}



}
