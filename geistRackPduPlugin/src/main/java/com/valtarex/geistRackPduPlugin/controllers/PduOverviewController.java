package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is responsible for:
 * <ul>
 * <li>mapping controller methods to buttons/json objects from ui</li>
 * <li>performing initialization</li>
 * </ul>
 */
public class PduOverviewController extends BaseOverviewController
{
    /**
     * Constants
     */
    public static final String FORMID = "pduOverview";
    
    /**
     * The constructor.
     */
    public PduOverviewController()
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
        PanelDefinition.loadXmlPanel("pduSettings");
    }
        
    /**
     * Truly used as a hook into the base class allowing a "flow through" to base class.
     */
    @Override
    public void populateCard()
    {
        FormData fd;
        ControllerData cd = getControllerData();
        fd = cd.getCardForm();
        
        // The base class populates only the pduOverview card. Any other card id, including
        // pduSettings, gets no action from this method.
        if (cd.getCardId().equals(PduOverviewController.FORMID))
        {
            super.populateCard();
        }
        // Nothing is done for the settings form
        else if (cd.getFormId().equals(PduSettingsController.FORMID))
        {
        }   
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
            // No target-resource filtering is done here, so every pduList row is scaled.
            Map subMap = (Map) mibValues.get("pduList");
            Iterator iter = subMap.keySet().iterator();
            
            while(iter.hasNext())
            {
                String key = (String) iter.next();
                ArrayList<Object> al = (ArrayList) subMap.get(key);
                // This convertReading overload takes and returns a value, so the result is written
                // back into the row: column 7 by 100, column 8 by 1000. The (Long) casts throw
                // ClassCastException if either column holds another type.
                al.set( 7, convertReading( (Long) al.get( 7 ), new Long( 100 ) ) );
                al.set( 8, convertReading( (Long) al.get( 8 ), new Long( 1000 ) ) );
            }
        }
        
        return( mibValues );
    }
}
