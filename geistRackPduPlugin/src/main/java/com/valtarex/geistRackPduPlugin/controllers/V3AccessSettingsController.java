/*
 * Settings card for V3 access entries. Its XML panel is loaded when the class is initialised, and
 * saving goes through the inherited path.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

public class V3AccessSettingsController extends GeistBaseController
{
    public static final String FORMID = "V3AccessSettings";
    
    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
    }
    
    public void executeSave()
    {
        super.executeSave();
    }
    
    public void populateCard()
    {
        ControllerData cd = getControllerData();
        String formId = cd.getFormId();
        // Any form id other than this one leaves the card unfilled.
        if (formId.equals(FORMID))
        {
            super.populateCard();
        }
    }
}
