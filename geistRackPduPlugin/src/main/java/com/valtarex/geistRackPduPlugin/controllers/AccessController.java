package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

/**
 * Customize the Access Control page for Geist
 */
public class AccessController extends GeistBaseController {
	public static final String FORMID="accessControl";//$NON-NLS-1$

	/**
	 * Static block loads the panel XML once, when the class is first loaded.
	 */
	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
	}

	@Override
	public void executeSave() {
		super.executeSave();
	}


	@Override
	public void populateCard() {
		ControllerData cd = getControllerData();
		// Static data is filled only for this form, but the firmware check below runs for any
		// form.
		if (cd.getFormId().equals(FORMID))
		{
			//First populateCard() will populate the static data.
			super.populateCard();
		}

		try{
			//Second retrieve the firmware version, which is stored in the form field 'firmware'
			FormData fd = cd.getCardForm();
			String firmwareVersion = fd.getPropertyValue("firmware"); //$NON-NLS-1$
			firmwareVersion = formatVersion(firmwareVersion);
			// Non-numeric or null input throws here, is logged below, and leaves the card
			// unchanged. For example "4.93.2" becomes "4.93", which is below 4.94, so the card
			// switches.
			float firmwareVersionF = Float.parseFloat(firmwareVersion);

			//if firmwareVersion lower than 4.94, change to "unsupportedFeature", test by float
			if (firmwareVersionF < 4.94) {
				cd.setCardId("unsupportedFeature"); //$NON-NLS-1$
			}
		}
		catch(Exception e)
		{
			Trace.logError("AccessController:populateCard", "got Exception:" + e);
		}	
	}
	
	// keep only the first two components of the version String ( i.e "1.0.0" -> "1.0" ), if present
	private String formatVersion(String firmwareVersion) {
		// Split takes a regex, so the dot is escaped. Input with no dot comes back whole, and a
		// null input throws.
		String [] parts =firmwareVersion.split("\\.");
		String version = parts[0];
		if (parts.length >= 2){
			version = parts[0]+"."+parts[1];
		}
		return version;
	}	

}
