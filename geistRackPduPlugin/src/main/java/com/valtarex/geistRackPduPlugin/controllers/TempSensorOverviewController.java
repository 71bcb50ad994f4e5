/*
 * Builds the temperature sensor overview card and converts each sensor's reading using the current
 * temperature setting. populateCard logs its entry and passes the overview and settings form ids
 * to the inherited builder, with empty hide lists. manipulateDataBeforeDisplay does its work only
 * when the current card is this overview. It reads the unit setting, hands the tempSensorList
 * sub-map to filterByTargetResource, and then converts one column in each row.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TempSensorOverviewController extends GeistBaseController
{
    /**
     * Trace prefix taken from the short class name.
     */
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "tempSensorOverview";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
        PanelDefinition.loadXmlPanel("tempSensorSettings");
    }

    public void populateCard()
    {
        Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered");
        
         List<String> hidePrompts = new ArrayList<String>();
         List<String> hidePromptAndSection = new ArrayList<String>();

         // A failure here is logged and not rethrown, so the card may stay empty.
         try
         {
         populateCard(FORMID, "tempSensorSettings", hidePrompts,hidePromptAndSection);
         }

         catch(Exception e)
         {
             Trace.logError(TRACE_CONTEXT + ":populateCard", e.toString());
         }
    }

    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
    {
        String cardId = cd.getCardId();
        if (cardId.equals(FORMID))
        {
            String tempUnits = getTemperatureSetting(cd);

            Map subMap = (Map)mibValues.get("tempSensorList"); 
            filterByTargetResource(cd, subMap); 

            Iterator iter = subMap.keySet().iterator();
            while (iter.hasNext())
            {
                String key = (String)iter.next();
                ArrayList al = (ArrayList)subMap.get(key);
                // Column 3 is the only column converted here. The row list is changed in place, so
                // the map that is returned is the one that was passed in.
                convertTemperatureReading(al,3, tempUnits);
            }
        }

        return mibValues;
    }


}
