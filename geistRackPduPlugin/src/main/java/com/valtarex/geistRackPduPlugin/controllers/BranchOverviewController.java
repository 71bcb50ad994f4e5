/*
 * Drives the branch list card and its actions. populateCard hides the device-level prompts and
 * loads the overview with its "branchSettings" detail panel, and manipulateDataBeforeDisplay
 * converts each branch row's readings. executeReset zeroes the accumulated energy of the selected
 * branches through a direct MIB write, and the threshold methods open and save threshold values
 * for the rows selected in "branchList".
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* The BranchOverviewController is responsible for managing the
* branch overview and settings.
*/

public class BranchOverviewController extends BaseOverviewController
{
	private final String TRACE_CONTEXT = getShortClassName(this);
	public static final String FORMID="branchOverview";//$NON-NLS-1$

	static
	{
		PanelDefinition.loadXmlPanel(FORMID);
		PanelDefinition.loadXmlPanel("branchSettings"); //$NON-NLS-1$
	}

	@Override
	public void populateCard() {
		Trace.logInfo(TRACE_CONTEXT + ":populateCard", "Entered"); //$NON-NLS-1$ //$NON-NLS-2$
		
		List<String> hidePrompts = new ArrayList<String>();
		// An immutable empty list: nothing is hidden together with its section, and adding to it
		// would throw UnsupportedOperationException.
		List<String> hidePromptAndSection = Collections.emptyList();
		
		hidePrompts.add("pdu"); //$NON-NLS-1$
		hidePrompts.add("name"); //$NON-NLS-1$
		hidePrompts.add("id"); //$NON-NLS-1$
		hidePrompts.add("serialNumber"); //$NON-NLS-1$
		hidePrompts.add("model"); //$NON-NLS-1$
		hidePrompts.add("firmwareVer"); //$NON-NLS-1$
		hidePrompts.add("userTag1"); //$NON-NLS-1$
		hidePrompts.add("userTag2"); //$NON-NLS-1$
		hidePrompts.add("rcpType"); //$NON-NLS-1$
		hidePrompts.add("capabilities"); //$NON-NLS-1$
		
		hidePrompts.add("lineSource"); //$NON-NLS-1$
		hidePrompts.add("rcpCount"); //$NON-NLS-1$
		hidePrompts.add("voltageRating"); //$NON-NLS-1$
		hidePrompts.add("currentRating"); //$NON-NLS-1$
		hidePrompts.add("freqRating"); //$NON-NLS-1$
		
		hidePrompts.add("energyAcum"); //$NON-NLS-1$
				
		// hideThresholdRule receives the list before populateCard reads it, so any prompt it adds
		// is hidden as well.
		hideThresholdRule(hidePrompts);
		populateCard(FORMID, "branchSettings", hidePrompts, hidePromptAndSection); //$NON-NLS-1$
	}
	
	
	// only change values
	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		if (cd.getCardId().equals(FORMID))
		{
			Map subMap = (Map) mibValues.get("branchList"); //$NON-NLS-1$
			filterByTargetResource(cd, subMap);
			Iterator iter = subMap.keySet().iterator();
			while(iter.hasNext())
			{
				String key = (String) iter.next();
				ArrayList<Object> al = (ArrayList) subMap.get(key);
				
				// Columns 2 to 5 use factor 10, columns 6 to 9 and column 12 use factor 100, and
				// column 13 uses factor 1000. Columns 0, 1, 10 and 11 stay as received.
				convertReading(al, 2, new Long(10L));
				convertReading(al, 3, new Long(10L));
				convertReading(al, 4, new Long(10L));
				convertReading(al, 5, new Long(10L));
				
				convertReading(al, 6, new Long(100L));
				convertReading(al, 7, new Long(100L));
				convertReading(al, 8, new Long(100L));
				convertReading(al, 9, new Long(100L));
				
				convertReading(al, 12, new Long(100L));
				convertReading(al, 13, new Long(1000L));
			}										
		}
		
		
		return mibValues;
	}

	/*
	* use setMibData to reset the values instead of sendAction/executeAction
	* since reset value is 0
	*/	
	public void executeReset()
	{	
		ControllerData cd = getControllerData();
		FormData fd = cd.getCardForm();
		// Holds the branch keys selected in the list, and each key becomes one entry. For example,
		// keys "1" and "3" give "branchEnergyAcum[1]" and "branchEnergyAcum[3]", both set to "0".
		Collection cSelectedBranches = fd.getPropertyValues("branchList"); //$NON-NLS-1$
		HashMap mibValueMap = new HashMap();
		// get selected branches
		Iterator iter = cSelectedBranches.iterator();
		while(iter.hasNext())
		{
			String sSelectedBranch = (String) iter.next();
			// Null keys are skipped, and a key that appears twice collapses into one HashMap
			// entry.
			if(null != sSelectedBranch)
			{
					mibValueMap.put("branchEnergyAcum[" + sSelectedBranch + "]", "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		
		// With nothing selected, no write is made and the method returns without waiting.
		if(!mibValueMap.keySet().isEmpty())
		{
		   try
		   {
				//save value
				PluginSnmpHelper.setMibData(cd.getControllerEntityMap(), mibValueMap);
				
				// Waits 2 seconds after the write before returning. A failed write or an
				// interrupted wait goes to handleException.
				Thread.sleep(2000L);
		   } catch (Exception ex) {
			   handleException(ex);
		   }
		}
	}
	
	
	public void executeThresholds()
	{
		super.executeThresholds("branchList"); //$NON-NLS-1$
	}	

	public void executeSaveThresholds()
	{
		// When thresholdRuleCheck() returns false, nothing is saved.
		if(thresholdRuleCheck())
			super.executeSaveValues(FORMID);
	}
	
	

}
