/*
 * Settings card for a single temperature sensor. The card is filled only when the current card id
 * equals this form's id. Before display, the value under "temp" is converted using the temperature
 * setting. manipulateDataBeforeSet returns its map unchanged.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

public class TempSensorSettingsController extends GeistBaseController
{
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "tempSensorSettings";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
    }

    public TempSensorSettingsController()
    {
        super();
    }

    public void populateCard()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();

        String cardId = cd.getCardId();
        if (cardId.equals(FORMID))
        {
            super.populateCard();
        }
    }
    

    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
    {
        // The index is split first, for its side effect, before the unit setting is read.
        splitMibIndex(idx);
        String tempUnits = getTemperatureSetting(cd);
        convertTemperatureReading(mibValues, "temp", tempUnits);
        return mibValues;
    }

   /**
    * The map is returned exactly as given, so no value is converted back before it is written.
    */
   public Map manipulateDataBeforeSet(ControllerData cd, FormData fd, String idx, Map mibValueMap)
    {
       return mibValueMap;
    }


}
