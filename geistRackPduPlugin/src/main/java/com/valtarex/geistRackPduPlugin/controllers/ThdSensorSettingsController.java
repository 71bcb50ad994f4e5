/*
 * Settings card for a single thd sensor. The card is filled only when the current card id matches
 * this form. Before display, the values under "temp" and "dewpoint" are converted using the
 * temperature setting.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

public class ThdSensorSettingsController extends GeistBaseController
{
    private final String TRACE_CONTEXT = getShortClassName(this);
    public static final String FORMID = "thdSensorSettings";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
    }

    public ThdSensorSettingsController()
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
        // The index is split before any value is converted, and both conversions below use the one
        // setting that is read once.
        splitMibIndex(idx);
        String tempUnits = getTemperatureSetting(cd);
        convertTemperatureReading(mibValues, "temp", tempUnits);
        convertTemperatureReading(mibValues, "dewpoint", tempUnits);
        return mibValues;
    }

}
