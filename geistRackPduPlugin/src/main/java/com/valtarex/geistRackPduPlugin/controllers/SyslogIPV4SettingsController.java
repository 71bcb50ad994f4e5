/*
 * Loads the syslogIPV4Settings panel at class initialisation and defers saving and population to
 * the base controller. Population runs only when the current form id matches this form's id.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

public class SyslogIPV4SettingsController extends GeistBaseController {

	public static final String FORMID = "syslogIPV4Settings";

	static {
		
		PanelDefinition.loadXmlPanel(FORMID);
		
	}
	
	public void executeSave(){
		
		super.executeSave();
	
	}

	public void populateCard() {

		ControllerData cd = getControllerData();

		if (cd.getFormId().equals(FORMID)) {
			
			super.populateCard();
		}
	}

}
