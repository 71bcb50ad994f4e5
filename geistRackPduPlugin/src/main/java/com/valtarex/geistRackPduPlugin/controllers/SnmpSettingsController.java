/*
 * Loads the SNMPSettings panel once at class initialisation and defers saving and population to
 * the base controller. populateCard runs the base population only when the current form id is this
 * form's id.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

public class SnmpSettingsController extends GeistBaseController {
	
    public static final String FORMID = "SNMPSettings";
    
    static  {
        
    	PanelDefinition.loadXmlPanel(FORMID);
    	
    }
    
    public void executeSave() {
    	
        super.executeSave();
    }
    
    public void populateCard() 
    {
    	ControllerData cd = getControllerData();
    	
        if (cd.getFormId().equals(FORMID)) 
        {
            super.populateCard();
        }
    
    }
	
	
}
