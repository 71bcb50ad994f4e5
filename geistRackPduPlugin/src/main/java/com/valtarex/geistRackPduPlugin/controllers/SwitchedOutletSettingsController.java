/*
 * Configures switched outlet settings. For this form id only, populateCard fills the power-on
 * action combo and then runs the base population.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.HashMap;
import java.util.Map;

public class SwitchedOutletSettingsController extends GeistBaseController {
	
    public static final String FORMID = "switchedOutletSettings";

    static  {
        
    	PanelDefinition.loadXmlPanel(FORMID);
    }
    
    public void populateCard() {
		
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		
		if (cd.getFormId().equals(FORMID)) {
			
			// The combo options are in place before super.populateCard runs.
			setupPowerOnCombo(fd);
			
			super.populateCard();
		}
		
	}
    
	public void setupPowerOnCombo(FormData fd) 
	{
        
	    // Keys on, off and last map to the symbols that getDataSymbol returns for
	    // outletSwitchPoaAction codes 0, 1 and 2. putAll adds them to the poaAction options
	    // without clearing entries already there.
	    Map<String, String> poa = new HashMap<String, String>();
        poa.put( "on", getDataSymbol("outletSwitchPoaAction", "0") );
        poa.put( "off", getDataSymbol("outletSwitchPoaAction", "1") );
        poa.put( "last", getDataSymbol("outletSwitchPoaAction", "2") );
		
        fd.getPropertyOptionsMap("poaAction").putAll(poa);
		
	}
	
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues){

        splitMibIndex(idx);

        return mibValues;
		
	}
}
