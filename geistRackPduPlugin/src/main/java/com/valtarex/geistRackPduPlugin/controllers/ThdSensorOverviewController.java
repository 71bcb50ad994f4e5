/*
 * Builds the thd sensor overview card and converts each sensor's temperature columns using the
 * current temperature setting before display. populateCard logs its entry and passes the overview
 * and settings form ids, with empty hide lists, to the inherited builder.
 * manipulateDataBeforeDisplay does its work only when the current card is this overview; for any
 * other card the map is returned untouched.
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

public class ThdSensorOverviewController extends GeistBaseController
{
    /**
     * Trace prefix built from the short class name.
     */
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "thdSensorOverview";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
        PanelDefinition.loadXmlPanel("thdSensorSettings");
    }

    public void populateCard()
    {
        Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered");
        
         List<String> hidePrompts = new ArrayList<String>();
         List<String> hidePromptAndSection = new ArrayList<String>();

         try
         {
         populateCard(FORMID, "thdSensorSettings", hidePrompts,hidePromptAndSection);
         }

         catch(Exception e)
         {
             // Exceptions from building the card are logged and swallowed rather than passed
             // up.
             Trace.logError(TRACE_CONTEXT + ":populateCard", e.toString());
         }
    }

    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
    {
        String cardId = cd.getCardId();
        if (cardId.equals(FORMID))
        {
            String tempUnits = getTemperatureSetting(cd);

            Map subMap = (Map)mibValues.get("thdSensorList"); 
            // The thdSensorList sub-map is passed to filterByTargetResource before its rows are
            // converted.
            filterByTargetResource(cd, subMap); 

            Iterator iter = subMap.keySet().iterator();
            while (iter.hasNext())
            {
                String key = (String)iter.next();
                ArrayList al = (ArrayList)subMap.get(key);
                // Columns 3 and 5 of each row are converted in place. The other columns keep their
                // values as read, and the same map object is returned.
                convertTemperatureReading(al,3, tempUnits);
                convertTemperatureReading(al,5, tempUnits);
            }
        }

        return mibValues;
    }


}
