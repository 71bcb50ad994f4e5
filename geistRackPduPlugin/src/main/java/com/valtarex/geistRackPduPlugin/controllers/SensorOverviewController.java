/*
 * Drives the sensor overview card: it hides a fixed set of prompts while populating the card,
 * rescales sensor list rows and threshold fields from tenths for display, and writes threshold
 * edits back as tenths before they are set. manipulateDataBeforeDisplay picks its branch from the
 * card id, so the sensor overview card and the threshold card each get their own conversion, while
 * any other card passes through unchanged. Thresholds are saved only after sensorRuleCheck passes,
 * and manipulateDataBeforeSet then adds the rescaled form values to the outgoing map keyed by the
 * MIB variable and index.
 */
package com.valtarex.geistRackPduPlugin.controllers;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for:
 * <ul>
 * <li>mapping controller methods to buttons/json objects from ui</li>
 * <li>performing initialization</li>
 * </ul>
 */
public class SensorOverviewController extends BaseOverviewController
{
    /**
     * constant for logging
     */
    private final String TRACE_CONTEXT = getShortClassName(this);
    
    /**
     * Constants
     */
    public static final String FORMID = "sensorOverview";
    /**
     * Card id that selects the threshold-field branch of manipulateDataBeforeDisplay, as opposed
     * to the sensor list branch used for FORMID.
     */
    public static final String FORMID_THRESHOLDS = "setThresholds";
    
    /**
     * The constructor.
     */
    public SensorOverviewController()
    {
        super();
    }
    
    /**
     * static initializer
     */
    static 
    {
        // load xml panel definitions.
        PanelDefinition.loadXmlPanel( FORMID );
        // Load any supporting forms.
        PanelDefinition.loadXmlPanel("sensorSettings");
    }

    
    /**
     * Hides the listed prompts and populates the overview card.
     */
    @Override
    public void populateCard()
    {
        // Both lists, together with the overview and settings form ids, are handed to the base
        // populateCard overload; a name goes in hidePromptAndSection when its section should be
        // hidden as well as its prompt.
        Trace.logInfo(TRACE_CONTEXT + ":" + "populateCard", "Entered");
        List<String> hidePrompts = new ArrayList<String>();
        List<String> hidePromptAndSection = new ArrayList<String>();
        hidePromptAndSection.add("id");
        // tagged enum values
        hidePrompts.add("pdu");
        hidePrompts.add("type");
        // display names
        hidePrompts.add("name");
        hidePrompts.add("tag1");
        hidePrompts.add("tag2");
        hidePrompts.add("tempSerialNum");
        hidePrompts.add("humSerialNum");
        // tempF is placed in the prompt-and-section list, unlike the other reading and threshold
        // names, which hide only their prompts.
        hidePromptAndSection.add("tempF");
        hidePrompts.add("tempC");
        hidePrompts.add("humidity");
        hidePrompts.add("tempFOverAlarm");
        hidePrompts.add("tempFOverWarning");
        hidePrompts.add("tempFUnderWarning");
        hidePrompts.add("tempFUnderAlarm");
        try
        {
            // Any exception from populating is caught and logged here, so a failure leaves the
            // card partly populated instead of propagating to the caller.
            populateCard(SensorOverviewController.FORMID, "sensorSettings", hidePrompts, hidePromptAndSection);

        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT + ":populateCard", e.toString());
        }
    }
    
    /**
     * Manipulates the rack pdu specific data required for display.  Scales raw readings for display.
     * 
     * @param cd represents data associated with the controller if applicable
     * @param fd represents the form data
     * @param idx represents the mib index of the object being manipulated.
     * @param mibValues represents the MIB values (raw from SNMP) that is used by the widget.
     * @return mibValues which represents mib values used by the widget and ones to be displayed.
     */
    public Map manipulateDataBeforeDisplay( ControllerData cd, FormData fd, String idx, Map mibValues )
    {        
        // Only the overview and threshold cards are rescaled; for any other card id the map is
        // returned exactly as received.
        if( cd.getCardId().equals( FORMID ) )
        {
            Map subMap = (Map) mibValues.get("sensorList");
            // Rows for other resources are filtered out of subMap before the loop, so only the
            // target resource's rows are converted.
            filterByTargetResource(cd, subMap); 
            Iterator iter = subMap.keySet().iterator();    
            while(iter.hasNext())
            {
            String key = (String) iter.next();
            ArrayList al = (ArrayList) subMap.get(key);
            // The row key is split into MIB index parts, and its first two parts are written into
            // columns 1 and 0 in reverse order, replacing whatever those columns held.
            ArrayList<String> mibIdx = splitMibIndex(key);   
            al.set( 0, mibIdx.get(1));
            al.set( 1, mibIdx.get(0));
            // Limits are in 1/10's of a deg.
            if ((al.get(6) != null) && (al.get(6) instanceof Long))
            {
                // Columns 6, 7 and 9 are rescaled only when they hold a Long; a null or any other
                // type is left as it is.
                al.set(6, convertReadingTenths((Long) al.get(6)));
            }
            if ((al.get(7) != null) && (al.get(7) instanceof Long))
            {
                al.set(7, convertReadingTenths((Long) al.get(7)));
            }
            if ((al.get(9) != null) && (al.get(9) instanceof Long))
            {
                al.set(9, convertReadingTenths((Long) al.get(9)));
            }
          }
        }
        else if (cd.getCardId().equals( FORMID_THRESHOLDS ))
        {
            // Limits are in 1/10's of a deg.
            if((mibValues.get("tempCOverAlarm") != null) && mibValues.get("tempCOverAlarm") instanceof Integer)
            {
                Long value = new Long("" +mibValues.get("tempCOverAlarm"));
                mibValues.put("tempCOverAlarm", convertReadingTenths(value));
            }
            if((mibValues.get("tempCOverWarning") != null) && mibValues.get("tempCOverWarning") instanceof Integer)
            {
                Long value = new Long("" +mibValues.get("tempCOverWarning"));
                mibValues.put("tempCOverWarning", convertReadingTenths(value));
            }
            if((mibValues.get("tempCUnderWarning") != null) && mibValues.get("tempCUnderWarning") instanceof Integer)
            {
                Long value = new Long("" +mibValues.get("tempCUnderWarning"));
                mibValues.put("tempCUnderWarning", convertReadingTenths(value));
            }
            if((mibValues.get("tempCUnderAlarm") != null) && mibValues.get("tempCUnderAlarm") instanceof Integer)
            {
                Long value = new Long("" +mibValues.get("tempCUnderAlarm"));
                mibValues.put("tempCUnderAlarm", convertReadingTenths(value));
            }
            if(mibValues.get("humidityOverAlarm") != null && mibValues.get("humidityOverAlarm") instanceof Long)
            {
                Long value = new Long("" +mibValues.get("humidityOverAlarm"));
                mibValues.put("humidityOverAlarm", convertReadingTenths(value));
            }
            if((mibValues.get("humidityOverWarning") != null) && mibValues.get("humidityOverWarning") instanceof Long)
            {
                Long value = new Long("" +mibValues.get("humidityOverWarning"));
                mibValues.put("humidityOverWarning", convertReadingTenths(value));
            }
            if((mibValues.get("humidityUnderWarning") != null) && mibValues.get("humidityUnderWarning") instanceof Long)
            {
                Long value = new Long("" +mibValues.get("humidityUnderWarning"));
                mibValues.put("humidityUnderWarning", convertReadingTenths(value));
            }
            if((mibValues.get("humidityUnderAlarm") != null) && mibValues.get("humidityUnderAlarm") instanceof Long)
            {
                Long value = new Long("" +mibValues.get("humidityUnderAlarm"));
                mibValues.put("humidityUnderAlarm", convertReadingTenths(value));
            }
        }
        return( mibValues );
    }
    
    /**
     * Launch the threshold overlay
     */
    public void executeThresholds()
    {
        super.executeThresholds("sensorList");
    }
    
    /** 
     * Ensure that thresholds have been checked before saving
     */
    public void executeSaveThresholds()
    {
        // When sensorRuleCheck fails, nothing is saved and no error is raised here.
        if(sensorRuleCheck())
        {
            super.executeSaveValues(SensorOverviewController.FORMID);
        }
    }
    
    /**
     * Each of the twelve threshold properties is read from the form and added to mibValueMap under
     * its MIB name, overwriting any entry already there with the same key; the map that came in is
     * also the one returned.
     */
    @Override
    public Map manipulateDataBeforeSet(ControllerData cd, FormData fd, String idx, Map mibValueMap)
    {
        unconvertTenths(fd, mibValueMap, "tempFOverAlarm",     "envSensorTempFOverAlarm", idx);
        unconvertTenths(fd, mibValueMap, "tempFOverWarning",   "envSensorTempFOverWarning", idx);
        unconvertTenths(fd, mibValueMap, "tempFUnderWarning",  "envSensorTempFUnderWarning", idx);
        unconvertTenths(fd, mibValueMap, "tempFUnderAlarm",    "envSensorTempFUnderAlarm", idx);
        unconvertTenths(fd, mibValueMap, "tempCOverAlarm",     "envSensorTempCOverAlarm", idx);
        unconvertTenths(fd, mibValueMap, "tempCOverWarning",   "envSensorTempCOverWarning" , idx); 
        unconvertTenths(fd, mibValueMap, "tempCUnderWarning",  "envSensorTempCUnderWarning", idx);
        unconvertTenths(fd, mibValueMap, "tempCUnderAlarm",    "envSensorTempCUnderAlarm", idx);
        unconvertTenths(fd, mibValueMap, "humidityOverAlarm",  "envSensorHumidityOverAlarm", idx);
        unconvertTenths(fd, mibValueMap, "humidityOverWarning","envSensorHumidityOverWarning", idx);
        unconvertTenths(fd, mibValueMap, "humidityUnderWarning","envSensorHumidityUnderWarning", idx);
        unconvertTenths(fd, mibValueMap, "humidityUnderAlarm", "envSensorHumidityUnderAlarm" , idx);
        return(mibValueMap);
    }
    
    /**
     * Reverses the display scaling: the form string is parsed as a double, multiplied by 10 and
     * rounded to a long. For example "22.46" gives 224.6, which rounds to 225, stored as "225"
     * under "envSensorTempCOverAlarm[" + idx + "]".
     */
    private void unconvertTenths(FormData fd, Map mibValueMap, String property, String mibVar, String idx)
    {
        try
        {
            String temp = fd.getPropertyValue(property);
            double doubleTemp = Double.valueOf(temp);
            String value = "" + Math.round(doubleTemp * 10);
            mibValueMap.put(mibVar+"[" + idx + "]", value);
        } 
        catch (NumberFormatException nfe) 
        {
            // A blank or non-numeric value makes Double.valueOf throw, so that property is logged
            // and skipped while the other properties are still processed.
            Trace.logInfo(TRACE_CONTEXT + ":" + "unconvertTenths", "NumberFormatException" + nfe);
        } 
        catch (NullPointerException npe) 
        {
            // A null property value also makes Double.valueOf throw; it is likewise logged, and no
            // entry is added for that property.
            Trace.logInfo(TRACE_CONTEXT + ":" + "unconvertTenths", "NullPointerException" + npe);
        }  
    }
    
}
