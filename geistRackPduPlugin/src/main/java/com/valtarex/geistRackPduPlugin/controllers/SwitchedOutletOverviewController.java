/*
 * Shows the switched outlets in a table, lets the user edit the settings of several outlets at
 * once, and sends power actions to the selected outlets over SNMP. The panel definitions and the
 * power-on action symbols are loaded once, when the class is first initialized.
 * executeConfigureOutlets switches to the configure card and carries the selection in
 * "selectedItems". executeSaveOutlets reads that selection back, writes each outlet in turn, and
 * then returns to the overview. The power buttons all go through setPower, which sends one SNMP
 * set for every selected outlet.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.genericPduPlugin.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SwitchedOutletOverviewController extends BaseOverviewController {
	
    /**
     * Used as the panel loaded below, as the card id that manipulateDataBeforeDisplay checks, and
     * as the card that executeSaveOutlets returns to.
     */
    public static final String FORMID = "switchedOutletOverview";
    
    /**
     * Maps a device power-on action, in lower or capitalized form, to the display symbol for codes
     * 0, 1 and 2.
     */
    public static final Map<String, String> poaMap = new HashMap<String, String>();

    /**
     * setPower sends these strings unchanged as the outletSwitchControl value, and each execute
     * method passes exactly one of them.
     */
    public static final String STATE_ON = "on";
    public static final String STATE_ON_DELAY = "onAfterDelay";
    public static final String STATE_OFF = "off";
    public static final String STATE_OFF_DELAY = "offAfterDelay";
    public static final String STATE_CYCLE = "reboot";
    public static final String STATE_CYCLE_DELAY = "rebootAfterDelay";
    public static final String STATE_CANCEL = "cancel";

    static {
            
        PanelDefinition.loadXmlPanel(FORMID);
        PanelDefinition.loadXmlPanel("switchedOutletSettings");
            
        // Codes 0, 1 and 2 of outletSwitchPoaAction are stored under the action names.
        poaMap.put( "on", getDataSymbol("outletSwitchPoaAction", "0") );
        poaMap.put( "off", getDataSymbol("outletSwitchPoaAction", "1") );
        poaMap.put( "last", getDataSymbol("outletSwitchPoaAction", "2") );
        
        // The capitalized keys repeat the same three symbols, so a row value of "Last" or "last"
        // gives the same symbol in manipulateDataBeforeDisplay.
        poaMap.put( "On", getDataSymbol("outletSwitchPoaAction", "0") );
        poaMap.put( "Off", getDataSymbol("outletSwitchPoaAction", "1") );
        poaMap.put( "Last", getDataSymbol("outletSwitchPoaAction", "2") );
    }
    
    public void populateCard()
    {
    
        List<String> hidePrompts = new ArrayList<String>();
        List<String> hidePromptAndSection = new ArrayList<String>();
        // "name" is hidden together with its section; the others hide only the prompt.
        hidePromptAndSection.add("name");
        hidePrompts.add("label");
        hidePrompts.add("state");
        hidePrompts.add("timeToAction");
        hidePrompts.add("relayFailure");
        
        // The overview panel comes first and the settings panel second; the two hide lists are
        // passed on as they are.
        populateCard( FORMID,"switchedOutletSettings", hidePrompts, hidePromptAndSection );
     
    }

    public void executeConfigureOutlets(){
            
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
            
        String selectedItems=Utils.listToString(fd.getPropertyValues("switchedOutletList"));
        // With no outlet selected, the card stays on the overview.
        if(selectedItems.length() > 0)
        {
            cd.setCardId("configureSwitchedOutlets");
            // The selection is put on the deck form so it reaches the configure card, where
            // executeSaveOutlets reads "selectedItems" back from its card form.
            cd.getDeckForm().setPropertyValue("selectedItems", selectedItems);
        }
            
    }
    
    public void executeSaveOutlets()
    {
        ControllerData cd = getControllerData();
        FormData  fd =  cd.getCardForm();
        
        String selectedItems = fd.getPropertyValue( "selectedItems");
        // This turns the stored selection back into the list of outlet indexes that the loop below
        // goes through.
        List<String> indexes = Utils.stringToStringList(selectedItems);

        // The panel for the current form id describes how the form fields map to MIB values for
        // each outlet.
        PanelDefinition panel = PanelDefinition.getPanelDefinition(cd.getFormId());
    
        cd.performDefaultCardValidation();
        if ( cd.getErrorCount() == 0 ){
            try{
                // Each selected outlet is written separately. The first failure stops the rest,
                // and the card is not switched back to the overview.
                for( String idx : indexes ){
                    // The MIB values are built for one index at a time, and each result goes
                    // through the manipulateDataBeforeSet hook before it is set on the target
                    // entity.
                    Map mibValueMap = formDataToMibValues(cd.getTargetEntityMap(), panel, fd, idx);
                    mibValueMap = manipulateDataBeforeSet(cd,  fd, idx, mibValueMap);
                    PluginSnmpHelper.setMibData(cd.getTargetEntityMap(), mibValueMap );
                }
                cd.setCardId(FORMID);
            } catch (Exception exc) {
                handleException(exc);
            }
        }
    }
    
    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues){
      
        // Rows are filtered and the symbols are mapped only on the overview card; on any other
        // card the values are returned unchanged.
        if (cd.getCardId().equals( FORMID ))
        {
            
            Map subMap = (Map) mibValues.get("switchedOutletList");
            // This runs before the loop, so only the entries left in subMap have their column 9
            // replaced.
            filterByTargetResource(cd,subMap);
            Iterator iter = subMap.keySet().iterator();
            while(iter.hasNext()){

                String key = (String)iter.next();
                ArrayList al = (ArrayList) subMap.get(key);
                // Column 9 of each row holds the power-on action and is replaced by its symbol. A
                // value not in poaMap becomes null.
                al.set(9,poaMap.get(al.get(9).toString()));
            }
        }
        return mibValues;
        
    }
    
    public void executeOn() throws DSViewException {
        setPower(STATE_ON);
    }

    public void executeOnDelay() throws DSViewException {
        setPower(STATE_ON_DELAY);
    }

    public void executeOff() throws DSViewException {
        setPower(STATE_OFF);
    }

    public void executeOffDelay() throws DSViewException {
        setPower(STATE_OFF_DELAY);
    }

    public void executeCycle() throws DSViewException {
        setPower(STATE_CYCLE);
    }

    public void executeCycleDelay() throws DSViewException {
        setPower(STATE_CYCLE_DELAY);
    }

    public void executeCancelPending() throws DSViewException {
        setPower(STATE_CANCEL);
    }

    /**
     * Collects every selected outlet into one MIB value map, so a single SNMP set carries the
     * action for all of them.
     */
    private void setPower( String value ) throws DSViewException {
        
        ControllerData cd = getControllerData();
        FormData  fd =  cd.getCardForm();
        Collection cSelectedReceptacle = fd.getPropertyValues( "switchedOutletList");
        Iterator iter;
        Map<String, Object> mibValueMap = new HashMap<String, Object>();
        
        iter = cSelectedReceptacle.iterator();
        while ( iter.hasNext() ) {
            String sSelectedRcpt = (String) iter.next();
            // Null selections are skipped. The same action is sent to each selected outlet's
            // outletSwitchControl.
            if (sSelectedRcpt != null) {
                // For example, selecting "3" and "5" and pressing Off gives the keys
                // "outletSwitchControl[3]" and "outletSwitchControl[5]", both with the value
                // "off".
                mibValueMap.put( "outletSwitchControl[" + sSelectedRcpt + "]", value);
            } 
        }
        // No SNMP set is sent when nothing is selected.
        if ( ! mibValueMap.keySet().isEmpty()) {
            try {
                // The set goes to the controller entity, while executeSaveOutlets writes to the
                // target entity.
                PluginSnmpHelper.setMibData(cd.getControllerEntityMap(), mibValueMap );
                // Blocks the request for 5 seconds after the set before returning.
                Thread.sleep(5000);
            } catch (Exception ex) {
                // Any failure, including an interrupted sleep, is passed to handleException.
                handleException(ex);
            }
        }
    }
        
}
