/*
 * Shows and stores a user name and password held in the controller entity map. Each method wraps
 * that map in a new Unit. populateCard copies each stored value into the user_1 or password_1
 * field only when the value is non-null. executeSave copies both fields back and then calls
 * updateExtendedProperties. manipulateDataBeforeDisplay returns its map unchanged.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.lib.debug.Trace;

import java.util.Map;

public class UserSettingsController extends GeistBaseController
{
	public void populateCard()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
        
        Map cu = cd.getControllerEntityMap();
        
        Unit cUnit = new Unit(null, cu);
        
        if(cUnit.getOBWIUserName() != null)
        {
            fd.setPropertyValue("user_1", cUnit.getOBWIUserName());
        }
        
        if(cUnit.getOBWIPassword() != null)
        {
            fd.setPropertyValue("password_1", cUnit.getOBWIPassword());
        }
        
    }
	
	public void executeSave()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
        Map cu = cd.getControllerEntityMap();
        Unit cUnit = new Unit(null, cu);
        
        String newOBWIUserName = fd.getPropertyValue("user_1");
        // A null field value is stored as an empty string, never as null, and the password below
        // follows the same rule.
        if(newOBWIUserName == null)
        {
            cUnit.setOBWIUserName("");
        }
        else
        {
            cUnit.setOBWIUserName(newOBWIUserName);
        }
        
        String newOBWIPassword = fd.getPropertyValue("password_1");
        if(newOBWIPassword == null)
        {
            cUnit.setOBWIPassword("");
        }
        else
        {
            cUnit.setOBWIPassword(newOBWIPassword);
        }
        
        try
        {
            // A failure here is logged and then handed to handleException. Both setters above have
            // already run on the Unit, whether or not this call succeeds.
            cUnit.updateExtendedProperties();
        }
        catch (Exception ex)
        {
            Trace.logError("UserSettingsController", "execute card failed to load.", ex);
            handleException(ex);
        }
    }
	
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{		
		return mibValues;
	}
}
