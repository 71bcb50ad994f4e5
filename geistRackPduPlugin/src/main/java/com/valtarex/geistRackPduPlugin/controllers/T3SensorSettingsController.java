/*
 * Settings card for a single t3hd sensor. populateCard fills the card only when the current card
 * id equals this form's id. Before display, the four named temperature values are converted using
 * the temperature setting.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

import java.util.Map;

public class T3SensorSettingsController extends GeistBaseController
{
    private final String TRACE_CONTEXT = getShortClassName(this);

    public static final String FORMID = "t3hdSensorSettings";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
    }

    public T3SensorSettingsController()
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
        // This is called only for its side effect, before the unit setting is read and the values
        // are converted.
        splitMibIndex(idx);
        String tempUnits = getTemperatureSetting(cd);
        // Here the values are looked up by name, while the overview controller works on column
        // positions in each row list.
        convertTemperatureReading(mibValues, "intTemp", tempUnits);
        convertTemperatureReading(mibValues, "intDewpoint", tempUnits);
        convertTemperatureReading(mibValues, "extATemp", tempUnits);
        convertTemperatureReading(mibValues, "extBTemp", tempUnits);
        return mibValues;
    }

}
