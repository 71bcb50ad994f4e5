/*
 * Backs the environmental sensor settings card, covering temperature in both scales and humidity.
 * Readings and thresholds are scaled for display in manipulateDataBeforeDisplay. Thresholds are
 * scaled back by ten on save in manipulateDataBeforeSet, keyed by the sensor index. The card-form
 * property tempCorF decides which scale's prompts show: the two display actions set it, and
 * populateCard reads it through showSelectedUnits. hideFormFields hides a sensor's prompts when
 * its reading is "---". Saving reaches the base save only after sensorRuleCheck passes.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Map;

public class SensorSettingsController extends GeistBaseController {

    /**
     * Prefix for the trace messages logged by unconvertTenths.
     */
    private final String TRACE_CONTEXT = getShortClassName(this);

    public static final String FORMID = "sensorSettings";

    static  {
        // Loads this form's panel layout once, when the class is initialised, before any instance
        // handles a card.
        PanelDefinition.loadXmlPanel(FORMID);
    }
    
    public void executeSave()
    {
        // A false result from sensorRuleCheck skips the base save entirely, so nothing is written.
        if ( sensorRuleCheck() ){
            super.executeSave();
        }
    }
    
    public void populateCard() {
        
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
        
        // Base population and the unit selection happen only for this card id, while
        // hideThresholdRule runs for whichever card is shown.
        if (cd.getCardId().equals(FORMID)) {
            super.populateCard();
            showSelectedUnits();
        }
        hideThresholdRule();
    }
    
    public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues){
        // Element 0 of the split index becomes the pdu value and element 1 the sensor id. An index
        // that splits into fewer than two parts throws here from ArrayList.get.
        ArrayList<String> mibIdx = splitMibIndex(idx);
        mibValues.put("id", mibIdx.get(1));
        mibValues.put("pdu", mibIdx.get(0));
        
        // Every reading and threshold goes through adjustValue, and entries that are absent or
        // "---" are left as they are.
        adjustValue(fd, mibValues, "tempF");
        adjustValue(fd, mibValues, "tempFOverAlarm");
        adjustValue(fd, mibValues, "tempFOverWarning");
        adjustValue(fd, mibValues, "tempFUnderWarning");
        adjustValue(fd, mibValues, "tempFUnderAlarm");
        
        adjustValue(fd, mibValues, "tempC");
        adjustValue(fd, mibValues, "tempCOverAlarm");
        adjustValue(fd, mibValues, "tempCOverWarning");
        adjustValue(fd, mibValues, "tempCUnderWarning");
        adjustValue(fd, mibValues, "tempCUnderAlarm");
        
        
        adjustValue(fd, mibValues, "humidity");
        adjustValue(fd, mibValues, "humidityOverAlarm");
        adjustValue(fd, mibValues, "humidityOverWarning");
        adjustValue(fd, mibValues, "humidityUnderWarning");
        adjustValue(fd, mibValues, "humidityUnderAlarm");
        
       
        return mibValues;
    }
    
    private void adjustValue(FormData fd, Map mibValues, String name){
        // Null and the "---" marker are skipped, so absent sensors keep the marker that
        // hideFormFields checks. Long and Integer values go straight to convertReadingTenths.
        // Anything else is parsed as an int from its string form, so a value such as "23.5" or
        // "abc" throws NumberFormatException here.
        if(mibValues.get(name) != null &&  !mibValues.get(name).toString().equals("---")) {
            if (mibValues.get(name) instanceof Long) {
                Long value = (Long) mibValues.get(name);
                mibValues.put(name, BaseOverviewController.convertReadingTenths(value));
            } else if (mibValues.get(name) instanceof Integer) {
                Integer value = (Integer) mibValues.get(name);
                mibValues.put(name, BaseOverviewController.convertReadingTenths(value));
            } else {
                Integer value = Integer.parseInt(mibValues.get(name).toString());
                mibValues.put(name, BaseOverviewController.convertReadingTenths(value));
            }
        }
    }
    
    public void hideFormFields(ControllerData cd,FormData fd,String idx, Map mibValues)
    {
        // A "---" humidity reading hides the humidity serial number, the reading and all four
        // humidity thresholds.
        if(mibValues.get("humidity").toString().equalsIgnoreCase("---")) {
        
            hidePrompt( fd, "humSerialNum" );
            hidePrompt( fd, "humidity" );
            hidePrompt( fd, "humidityOverAlarm" );
            hidePrompt( fd, "humidityOverWarning" );
            hidePrompt( fd, "humidityUnderWarning" );
            hidePrompt( fd, "humidityUnderAlarm" );
        }
        
        // Only tempF is checked. When it is "---", the tempF reading and the thresholds of both
        // scales are hidden.
        if(mibValues.get("tempF").toString().equalsIgnoreCase("---")) {
            hidePrompt( fd, "tempSerialNum" );
            hidePrompt( fd, "tempF" );
            hidePrompt( fd, "tempFOverAlarm" );
            hidePrompt( fd, "tempFOverWarning" );
            hidePrompt( fd, "tempFUnderWarning" );
            hidePrompt( fd, "tempFUnderAlarm" );
            
            hidePrompt( fd, "tempCOverAlarm" );
            hidePrompt( fd, "tempCOverWarning" );
            hidePrompt( fd, "tempCUnderWarning" );
            hidePrompt( fd, "tempCUnderAlarm" );
        }
    }
    
    public Map manipulateDataBeforeSet(
        ControllerData cd,
        FormData fd,
        String idx,
        Map mibValueMap) {

        // Only the twelve threshold fields are converted back; the readings themselves are never
        // put into the map.
        unconvertTenths(fd,mibValueMap, "tempFOverAlarm",  "envSensorTempFOverAlarm", idx);
        unconvertTenths(fd,mibValueMap, "tempFOverWarning",  "envSensorTempFOverWarning", idx);
        unconvertTenths(fd,mibValueMap, "tempFUnderWarning",  "envSensorTempFUnderWarning", idx);
        unconvertTenths(fd,mibValueMap, "tempFUnderAlarm",  "envSensorTempFUnderAlarm", idx);
        
        unconvertTenths(fd,mibValueMap, "tempCOverAlarm",  "envSensorTempCOverAlarm", idx);
        unconvertTenths(fd,mibValueMap, "tempCOverWarning",  "envSensorTempCOverWarning", idx);
        unconvertTenths(fd,mibValueMap, "tempCUnderWarning",  "envSensorTempCUnderWarning", idx);
        unconvertTenths(fd,mibValueMap, "tempCUnderAlarm",  "envSensorTempCUnderAlarm", idx);
        
        unconvertTenths(fd,mibValueMap, "humidityOverAlarm",  "envSensorHumidityOverAlarm", idx);
        unconvertTenths(fd,mibValueMap, "humidityOverWarning",  "envSensorHumidityOverWarning", idx);
        unconvertTenths(fd,mibValueMap, "humidityUnderWarning",  "envSensorHumidityUnderWarning", idx);
        unconvertTenths(fd,mibValueMap, "humidityUnderAlarm",  "envSensorHumidityUnderAlarm", idx);

        return mibValueMap;
    }
    
    /**
     * Reads the typed value from the form, multiplies it by ten, rounds it and stores the string
     * under the MIB variable with the index in brackets, so "23.5" gives "235" under
     * envSensorTempFOverAlarm[idx]. A missing or non-numeric field is only logged, and no entry is
     * added, so that threshold is left out of the set.
     */
    private void unconvertTenths(FormData fd, Map mibValueMap, String property, String mibVar, String idx) {
        try { 
            String temp = fd.getPropertyValue(property);
            double doubleTemp = Double.valueOf(temp);
            String value   = "" + Math.round(doubleTemp * 10);
            mibValueMap.put(mibVar + "[" + idx + "]", value);
        } catch (NumberFormatException nfe) {
            Trace.logInfo(TRACE_CONTEXT + ":unconvertTenths", "NumberFormatException" + nfe);
        } catch (java.lang.NullPointerException npe) {
            Trace.logInfo(TRACE_CONTEXT + ":unconvertTenths", "NullPointerException" + npe);
        }
       
    }

    public void executeDisplayTempF() {
        
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
       
        // Only records the chosen scale; showSelectedUnits reads tempCorF on the next
        // populateCard.
        fd.setPropertyValue( "tempCorF", "tempF");
    
    }

    public void executeDisplayTempC() {
        
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
       
        fd.setPropertyValue( "tempCorF", "tempC");
    
    }
    
    private void showSelectedUnits() {
        
        ControllerData cd = getControllerData();
        FormData fd = cd.getCardForm();
       
        String tempCorF = fd.getPropertyValue( "tempCorF");
        
        // With no choice yet, the card defaults to Fahrenheit and stores that value so later calls
        // see the same choice.
        if ( tempCorF == null ){
            tempCorF = "tempF";
            fd.setPropertyValue( "tempCorF", "tempF");
        }
        // The comparison ignores case. Any other value, such as "TEMPF" or an unknown string,
        // takes the Fahrenheit branch, which also resets the stored value to "tempF".
        if ( tempCorF.equalsIgnoreCase("tempC") ) {
            hidePrompt( fd, "tempF" );
            hidePrompt( fd, "tempFUnderWarning" );
            hidePrompt( fd, "tempFUnderAlarm" );
            hidePrompt( fd, "tempFOverWarning" );
            hidePrompt( fd, "tempFOverAlarm" );
        }else{
            hidePrompt( fd, "tempC" );
            hidePrompt( fd, "tempCUnderWarning" );
            hidePrompt( fd, "tempCUnderAlarm" );
            hidePrompt( fd, "tempCOverWarning" );
            hidePrompt( fd, "tempCOverAlarm" );
            fd.setPropertyValue( "tempCorF", "tempF");
        }
        
    }
    
}
