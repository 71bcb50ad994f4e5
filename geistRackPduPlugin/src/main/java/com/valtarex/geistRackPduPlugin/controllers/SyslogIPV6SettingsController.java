/*
 * Settings card for syslog IPv6 entries. Its XML panel is loaded when the class is initialised,
 * and saving goes through the inherited path.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

public class SyslogIPV6SettingsController extends GeistBaseController
{
    public static final String FORMID = "syslogIPV6Settings";
    
    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
    }
    
    public SyslogIPV6SettingsController()
    {
        super();
    }
    
    public void executeSave()
    {
        super.executeSave();
    }
    
    public void populateCard()
    {
        ControllerData cd = getControllerData();
        String formId = cd.getFormId();
        // The check is on the form id, not the card id, and any other form leaves the card
        // unfilled.
        if (formId.equals(FORMID))
        {
            super.populateCard();
        }
    }
}
