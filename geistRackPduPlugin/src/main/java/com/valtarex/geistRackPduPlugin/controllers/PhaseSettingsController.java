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
public class PhaseSettingsController extends GeistBaseController
{
    /**
     * Constants
     */
    public static final String FORMID = "phaseSettings";
    
    /**
     * The constructor.
     */
    public PhaseSettingsController()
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
    public void populateCard()
    {
        // Delegates straight to the base class.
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
        // The return value of splitMibIndex is not used. Names and factors match the metered
        // outlet settings: 10 for voltage, 100 for current and power factor, 1000 for energy.
        splitMibIndex( idx );
        
        convertReading( mibValues, "voltage", new Long( 10 ) );  // voltage
        convertReading( mibValues, "voltageMin", new Long( 10 ) );  // voltageMin
        convertReading( mibValues, "voltageMax", new Long( 10 ) );  // voltageMax
        convertReading( mibValues, "voltagePeak", new Long( 10 ) );  // voltagePeak
        convertReading( mibValues, "current", new Long( 100 ) ); // current
        convertReading( mibValues, "currentMin", new Long( 100 ) ); // currentMin
        convertReading( mibValues, "currentMax", new Long( 100 ) ); // currentMax
        convertReading( mibValues, "currentPeak", new Long( 100 ) ); // currentPeak
        convertReading( mibValues, "powerFactor", new Long( 100 ) ); // powerFactor
        convertReading( mibValues, "energy", new Long( 1000 ) ); // energy
        
        return( mibValues );
    }
}
