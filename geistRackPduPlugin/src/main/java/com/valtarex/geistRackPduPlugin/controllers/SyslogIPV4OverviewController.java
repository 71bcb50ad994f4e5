/*
 * Lists syslog IPv4 entries and leads to their settings card. populateCard draws the overview from
 * the syslogIPV4Settings panel with no prompts or sections hidden. executeIPV4syslog moves the
 * selected rows to the setSyslogIPV4 card, and executeSave saves values under this form id.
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

public class SyslogIPV4OverviewController extends BaseOverviewController {

	public static final String FORMID = "syslogIPV4Overview";

	static {
		PanelDefinition.loadXmlPanel(FORMID);
		// The settings panel is loaded here as well because populateCard names it.
		PanelDefinition.loadXmlPanel("syslogIPV4Settings");
	}

	public void populateCard() {

		List<String> hidePrompts = new ArrayList<String>();
				
		List<String> hidePromptAndSection = Collections.emptyList();

		populateCard( FORMID,"syslogIPV4Settings", hidePrompts, hidePromptAndSection );

	}

	public void executeIPV4syslog(){
			
			ControllerData cd = getControllerData();
			FormData fd = cd.getCardForm();
			
			String selectedItems=Utils.listToString(fd.getPropertyValues("syslogIPV4List"));
			
			// With nothing selected, the card stays as it is; otherwise the deck form carries the
			// joined selection to the next card.
			if(selectedItems.length() > 0)
			{
				cd.setCardId("setSyslogIPV4");
				cd.getDeckForm().setPropertyValue("selectedItems", selectedItems);
				
			}
		
	}
			
	public void executeSave() {
		
		super.executeSaveValues(FORMID);
	}

}
