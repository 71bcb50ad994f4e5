/*
 * Builds the t3hd sensor overview card and converts its temperature columns before they are shown.
 * populateCard logs its entry and passes the overview and settings form ids to the inherited
 * builder, with empty hide lists. manipulateDataBeforeDisplay acts only when the current card is
 * this overview. It reads the temperature setting, hands the t3hdSensorList sub-map to
 * filterByTargetResource, and then converts columns in every remaining row.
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

public class T3SensorOverviewController extends GeistBaseController
{
    /**
     * Prefix for trace messages, built from this instance's short class name.
     */
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "t3hdSensorOverview";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
        PanelDefinition.loadXmlPanel("t3hdSensorSettings");
    }

    public void populateCard()
    {
        Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered");

        List<String> hidePrompts = new ArrayList<String>();
        List<String> hidePromptAndSection = new ArrayList<String>();

        // Any exception while building the card is only logged. The card may then be left
        // unfilled, and the caller is never told.
        try
        {
            populateCard(FORMID, "t3hdSensorSettings", hidePrompts, hidePromptAndSection);
        }
        catch (Exception e)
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
            Map subMap = (Map)mibValues.get("t3hdSensorList");
            filterByTargetResource(cd, subMap);
            Iterator iter = subMap.keySet().iterator();
            while (iter.hasNext())
            {
                String key = (String)iter.next();
                ArrayList al = (ArrayList)subMap.get(key);
                // Columns 4, 6, 9 and 12 of each row are converted, and the other columns keep
                // their values as read. Each row list is changed in place, so the map that is
                // returned is the same object that came in.
                convertTemperatureReading(al, 4, tempUnits);
                convertTemperatureReading(al, 6, tempUnits);
                convertTemperatureReading(al, 9, tempUnits);
                convertTemperatureReading(al, 12, tempUnits);
            }
        }
        return mibValues;
    }

}
