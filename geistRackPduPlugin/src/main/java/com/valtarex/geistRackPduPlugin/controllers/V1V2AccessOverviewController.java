/*
 * Runs the V1V2 access overview card and passes the checked list entries on to the settings card.
 * Both XML panels are loaded once, when the class is initialised. populateCard gives the overview
 * and settings form ids to the inherited builder with no prompts hidden. executeSave saves the
 * values of the overview form.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V1V2AccessOverviewController extends BaseOverviewController
{
    public static final String FORMID = "V1V2AccessOverview";

    static
    {
        PanelDefinition.loadXmlPanel(FORMID);
        PanelDefinition.loadXmlPanel("V1V2AccessSettings");
    }

    public void populateCard()
    {
        List<String> hidePrompts = new ArrayList<String>();
        List<String> hidePromptAndSection = Collections.EMPTY_LIST;
        populateCard(FORMID, "V1V2AccessSettings", hidePrompts, hidePromptAndSection);
    }

    public void executeV1V2Access()
    {
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();

        List selIpRs = fd.getPropertyValues("V1V2AccessList");
        // The checked rows from V1V2AccessList are joined into one string, which becomes the
        // deck's selectedItems value.
        String selectedIpRs = Utils.listToString(selIpRs);

        // If nothing is checked the string is empty, so the card id stays as it was and the card
        // does not switch.
        if (selectedIpRs.length() > 0)
        {
            cd.setCardId("setV1V2Access");
            cd.getDeckForm().setPropertyValue("selectedItems", selectedIpRs);
        }
    }

    public void executeSave()
    {
        super.executeSaveValues(FORMID);
    }
}
