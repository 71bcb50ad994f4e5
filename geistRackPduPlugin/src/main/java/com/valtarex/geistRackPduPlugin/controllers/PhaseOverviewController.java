package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for:
 * <ul>
 * <li>mapping controller methods to buttons/json objects from ui</li>
 * <li>performing initialization</li>
 * </ul>
 */
public class PhaseOverviewController extends BaseOverviewController
{
    /**
     * Constants
     */
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "phaseOverview";
    
    /**
     * The constructor.
     */
    public PhaseOverviewController()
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
        // Load any supporting forms.
        PanelDefinition.loadXmlPanel("phaseSettings");
    }

    
    /**
     * Hides the listed prompts and populates the overview card.
     */
    @Override
    public void populateCard()
    {
        Trace.logInfo(TRACE_CONTEXT + ":" + "populateCard", "Entered");
        List<String> hidePrompts = new ArrayList<String>();
        // Nothing on this card is hidden together with its section. The list is immutable, so
        // adding to it would throw UnsupportedOperationException.
        List<String> hidePromptAndSection = Collections.emptyList();
        
        // tagged enum values
        hidePrompts.add("pdu");
        hidePrompts.add("ps");
        hidePrompts.add("id");
        hidePrompts.add("line");
        
        // display names
        hidePrompts.add("volts");
        hidePrompts.add("amps");
        hidePrompts.add("power");
             
        // Hide before readings
        hidePrompts.add("currentAvailBefore");
        hidePrompts.add("currentUsedBefore");
        // Runs after every prompt has been added and before the card is populated with the same
        // list.
        hideThresholdRule(hidePrompts);
        // Populates the phase overview together with its phaseSettings form, hiding the prompts
        // listed above.
        populateCard(PhaseOverviewController.FORMID, PhaseSettingsController.FORMID, hidePrompts, hidePromptAndSection);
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
        if( cd.getCardId().equals( FORMID ) )
        {
            // Keep only the rows belonging to the target resource.
            Map subMap = (Map) mibValues.get("phaseList");
            // Filtering happens before the loop, so only the remaining rows are scaled.
            filterByTargetResource(cd, subMap);
            
            Iterator iter = subMap.keySet().iterator();
            while(iter.hasNext())
            {
                String key = (String) iter.next();
                ArrayList<Object> al = (ArrayList) subMap.get(key);
                
                // Same column layout and factors as the metered outlet rows: 10 for voltage, 100
                // for current and power factor, 1000 for energy. Columns 0, 1, 10 and 11 are left
                // as read.
                convertReading( al, 2, new Long( 10 ) );  // voltage
                convertReading( al, 3, new Long( 10 ) );  // voltageMin
                convertReading( al, 4, new Long( 10 ) );  // voltageMax
                convertReading( al, 5, new Long( 10 ) );  // voltagePeak
                convertReading( al, 6, new Long( 100 ) ); // current
                convertReading( al, 7, new Long( 100 ) ); // currentMin
                convertReading( al, 8, new Long( 100 ) ); // currentMax
                convertReading( al, 9, new Long( 100 ) ); // currentPeak
                convertReading( al, 12, new Long( 100 ) ); // powerFactor
                convertReading( al, 13, new Long( 1000 ) ); // energy
            }
        }
        return( mibValues );
    }
    
    /**
     * Launch the threshold overlay
     */
    public void executeThresholds()
    {
        super.executeThresholds("phaseList");
    }
    
    /** 
     * Ensure that thresholds have been checked before saving
     */
    public void executeSaveThresholds()
    {
        // Values are saved only when thresholdRuleCheck returns true; otherwise nothing is
        // written.
        if(thresholdRuleCheck())
            super.executeSaveValues(PhaseOverviewController.FORMID);
    }
}
