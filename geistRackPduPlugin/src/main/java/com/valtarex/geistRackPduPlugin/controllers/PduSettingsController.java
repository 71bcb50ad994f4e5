package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

/**
 * This class is responsible for:
 * <ul>
 * <li>mapping controller methods to buttons/json objects from ui</li>
 * <li>performing initialization</li>
 * </ul>
 */
public class PduSettingsController extends GeistBaseController
{
    /**
     * Constants
     */
    public static final String FORMID = "pduSettings";
    
    /**
     * The constructor.
     */
    public PduSettingsController()
    {
        super();
    }
    
    /**
     * static initializer
     */
    static 
    {
        // load xml panel definitions.
        PanelDefinition.loadXmlPanel( FORMID );
    }
    
    
    /**
     * Truly used as a hook into the base class allowing a "flow through" to base class.
     */
    @Override
    public void executeSave()
    {
        super.executeSave();
    }
    
    /**
     * Delegates straight to the base class.
     */
    @Override
    public void populateCard()
    {
        super.populateCard();
    }
    
    
    /**
     * Manipulates the rack pdu specific data required for display.  Scales raw readings for display.
     * 
     * @param cd represents data associated with the controller if applicable
     * @param fd represents the form data
     * @param idx represents the mib index of the object being manipulated.
     * @param mibValues represents the MIB values (raw from SNMP) that is used by the widget.
     * @return mibValues which represents mib values used by the widget and ones to be displayed.
     */
    public Map manipulateDataBeforeDisplay( ControllerData cd, FormData fd, String idx, Map mibValues )
    {        
        // The return value of splitMibIndex is not used. Only the totals are scaled: power factor
        // by 100 and energy by 1000, the same factors as columns 7 and 8 of the pdu overview rows.
        splitMibIndex( idx );
        
        convertReading( mibValues, "totalPowerFactor", new Long( 100 ) );
        convertReading( mibValues, "totalEnergy", new Long( 1000 ) );
        return( mibValues );
    }
}
