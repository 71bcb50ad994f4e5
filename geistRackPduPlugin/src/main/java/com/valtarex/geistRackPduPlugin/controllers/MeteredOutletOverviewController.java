package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is responsible for:
 * <ul>
 * <li>mapping controller methods to buttons/json objects from ui</li>
 * <li>performing initialization</li>
 * </ul>
 */
public class MeteredOutletOverviewController extends BaseOverviewController
{
    /**
     * Constants
     */
    public static final String FORMID = "meteredOutletOverview";
    
    /**
     * The constructor.
     */
    public MeteredOutletOverviewController()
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
        PanelDefinition.loadXmlPanel("meteredOutletSettings");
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
        // Scaling applies only when this controller renders its own overview card. For any other
        // card id, mibValues is returned unchanged.
        if( cd.getCardId().equals( FORMID ) )
        {
            // Keep only the rows belonging to the target resource.
            Map subMap = (Map) mibValues.get("meteredOutletList");
            // Filtering happens before the loop, so only the rows that remain are scaled.
            filterByTargetResource(cd, subMap);
            
            Iterator iter = subMap.keySet().iterator();
            while(iter.hasNext())
            {
                String key = (String) iter.next();
                // Each row is a list of column values addressed by position. The indexes below are
                // column positions in a meteredOutletList row, so reordering those columns means
                // updating every index here.
                ArrayList<Object> al = (ArrayList) subMap.get(key);
                
                // Factors by column: 10 for the four voltage columns, 100 for the four current
                // columns and power factor, 1000 for energy. Columns 0, 1, 10 and 11 are left as
                // read.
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
     * This is to reset energy for chosen outlets.
     * 
     * @throws DSViewException
     */
    public void executeResetEnergy() throws DSViewException
    {
        doReset(RESET_ENERGY);
    }
    
    /**
     * This is to reset min/max for chosen outlets
     * 
     * @throws DSViewException
     */
    public void executeResetMinMax() throws DSViewException
    {
        doReset(RESET_MINMAX);
    }
    
    /**
     * Writes the given reset value to outletMeterReset for every outlet selected in
     * meteredOutletList. With no selection, nothing is sent and there is no pause.
     */
    private void doReset(String value) throws DSViewException
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
        
        Collection cSelectedReceptacle = fd.getPropertyValues("meteredOutletList");
        HashMap mibValueMap = new HashMap();
        
        Iterator iter = cSelectedReceptacle.iterator();
        while (iter.hasNext())
        {
            String sSelectedRcpt = (String) iter.next();
            // Null selections are skipped. Each selection becomes a key of the form
            // outletMeterReset[index], so a repeated selection collapses into one entry.
            if (sSelectedRcpt != null)
            {
                mibValueMap.put("outletMeterReset[" + sSelectedRcpt + "]",value);
            }           
        }
        
        if ( ! mibValueMap.keySet().isEmpty())
        {
            try
            {
                // All selected outlets are set in one call, and this request is then held for five
                // seconds before returning.
                PluginSnmpHelper.setMibData(cd.getControllerEntityMap(), mibValueMap);
                
                // Wait 5 seconds after the reset is sent.
                Thread.sleep(5000);
            }
            catch (Exception ex)
            {
                // Failures of the SNMP set and an interrupted sleep both end up here.
                handleException(ex);
            }
        }
    }
    
    /**
     * The values written to outletMeterReset for energy and min/max resets.
     */
    public static final String RESET_ENERGY = "resetEnergy"; 
    public static final String RESET_MINMAX = "resetMinMax";    
}
