/*
 * Turns incoming SNMP trap notifications, given as maps keyed by "Avct..." names, into event maps
 * that carry an event name and an ordered array of argument strings. A static table, filled once
 * when the class loads, links each full trap OID to an ordered set of varbind OID prefixes, and
 * each prefix may be paired with a converter. getEventMapFromNotification drops traps outside the
 * enterprise subtree and asks getArgsFromTraps for the arguments. It then names the event either
 * from the trap OID or from a small table of generic trap ids. getArgsFromTraps walks the table
 * entry for the trap in insertion order and uses findVarbind to pick each value out of the
 * notification by substring match on the varbind OID.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

import com.valtarex.genericPduPlugin.nmms.traps.AbstractTrapSupport;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no fields of their own. All lookup state sits in the static tables below, so
 * every instance behaves the same and shares those tables.
 */
public class GeistRackPduTrapSupport extends AbstractTrapSupport
{
	/**
	 * Enterprise subtree prefix with no trailing dot. It is used twice: as the startsWith filter
	 * on the notification's enterprise OID, and as the text stripped out when the event name is
	 * built.
	 */
	private static final String ENTERPRISE_OID = "1.3.6.1.4.1.21239";
	/**
	 * Every device, trap and table constant below is built on this prefix, so changing it moves
	 * all lookup keys and varbind matchers together.
	 */
	private static final String DEVICE_BASE = ENTERPRISE_OID + ".5.2";
    /**
     * Ends with "." so that appending a specific id such as "10305" gives the full lookup key.
     * That key equals the enterprise OID plus "." plus the specific id whenever a notification's
     * enterprise OID is DEVICE_BASE + ".1.32767.0".
     */
    public static final String TRAP_MIB_BASE = DEVICE_BASE + ".1.32767.0.";
    /**
     * Ends with "." so the trap object constants below are formed by appending a single number.
     */
    public static final String TRAP_OBJ_BASE = DEVICE_BASE + ".1.32767.1.";
    /**
     * Unlike the other constants, this one starts with a dot and carries no enterprise prefix.
     * Because findVarbind matches by substring, a varbind key matches only if its text contains
     * this dot-led string.
     */
    public static final String sysName = ".1.3.6.1.2.1.1.5.0";
    /**
     * String plus int concatenation gives "...1.32767.1.1". There is no trailing dot, so
     * findVarbind matches any varbind key that contains this text, including keys with an index or
     * more digits after it.
     */
    public static final String trapSeverity = TRAP_OBJ_BASE + 1;
    public static final String trapThreshType = TRAP_OBJ_BASE + 2;
    /**
     * Full scalar OID ending in ".0", with no trailing dot. The temperature-style entries in the
     * table read it next to the reading itself.
     */
    public static final String temperatureUnits = DEVICE_BASE + ".1.7.0";
    /**
     * The table-column constants from here on end with "." so that the substring match in
     * findVarbind hits only that column followed by a row index. For example, pduPhaseVoltage
     * ("...3.2.1.4.") does not match a key under "...3.2.1.14." because the characters after
     * "2.1." differ.
     */
    public static final String pduMainLabel = DEVICE_BASE + ".3.1.1.4.";
    public static final String pduMainAvail = DEVICE_BASE + ".3.1.1.5.";
    public static final String pduTotalLabel = DEVICE_BASE + ".3.1.1.8.";
    public static final String pduTotalRealPower = DEVICE_BASE + ".3.1.1.9.";
    public static final String pduTotalApparentPower = DEVICE_BASE + ".3.1.1.10.";
    public static final String pduTotalPowerFactor = DEVICE_BASE + ".3.1.1.11.";
    public static final String pduTotalEnergy = DEVICE_BASE + ".3.1.1.12.";
    /**
     * Phase, breaker, line and outlet-meter columns follow the same numbering pattern: a label
     * column, then readings. Each reading is used as the first argument of its own pair of trap
     * entries.
     */
    public static final String pduPhaseLabel = DEVICE_BASE + ".3.2.1.3.";
    public static final String pduPhaseVoltage = DEVICE_BASE + ".3.2.1.4.";
    public static final String pduPhaseVoltageMax = DEVICE_BASE + ".3.2.1.5.";
    public static final String pduPhaseVoltageMin = DEVICE_BASE + ".3.2.1.6.";
    public static final String pduPhaseVoltagePeak = DEVICE_BASE + ".3.2.1.7.";
    public static final String pduPhaseCurrent = DEVICE_BASE + ".3.2.1.8.";
    public static final String pduPhaseCurrentMax = DEVICE_BASE + ".3.2.1.9.";
    public static final String pduPhaseCurrentMin = DEVICE_BASE + ".3.2.1.10.";
    public static final String pduPhaseCurrentPeak = DEVICE_BASE + ".3.2.1.11.";
    public static final String pduPhaseRealPower = DEVICE_BASE + ".3.2.1.12.";
    public static final String pduPhaseApparentPower = DEVICE_BASE + ".3.2.1.13.";
    public static final String pduPhasePowerFactor = DEVICE_BASE + ".3.2.1.14.";
    public static final String pduPhaseEnergy = DEVICE_BASE + ".3.2.1.15.";
    public static final String pduBreakerLabel = DEVICE_BASE + ".3.3.1.3.";
    public static final String pduBreakerVoltage = DEVICE_BASE + ".3.3.1.4.";
    public static final String pduBreakerVoltageMax = DEVICE_BASE + ".3.3.1.5.";
    public static final String pduBreakerVoltageMin = DEVICE_BASE + ".3.3.1.6.";
    public static final String pduBreakerVoltagePeak = DEVICE_BASE + ".3.3.1.7.";
    public static final String pduBreakerCurrent = DEVICE_BASE + ".3.3.1.8.";
    public static final String pduBreakerCurrentMax = DEVICE_BASE + ".3.3.1.9.";
    public static final String pduBreakerCurrentMin = DEVICE_BASE + ".3.3.1.10.";
    public static final String pduBreakerCurrentPeak = DEVICE_BASE + ".3.3.1.11.";
    public static final String pduBreakerRealPower = DEVICE_BASE + ".3.3.1.12.";
    public static final String pduBreakerApparentPower = DEVICE_BASE + ".3.3.1.13.";
    public static final String pduBreakerPowerFactor = DEVICE_BASE + ".3.3.1.14.";
    public static final String pduBreakerEnergy = DEVICE_BASE + ".3.3.1.15.";
    public static final String pduLineLabel = DEVICE_BASE + ".3.4.1.3.";
    public static final String pduLineCurrent = DEVICE_BASE + ".3.4.1.4.";
    public static final String pduLineCurrentMax = DEVICE_BASE + ".3.4.1.5.";
    public static final String pduLineCurrentMin = DEVICE_BASE + ".3.4.1.6.";
    public static final String pduLineCurrentPeak = DEVICE_BASE + ".3.4.1.7.";
    public static final String pduOutletMeterLabel = DEVICE_BASE + ".3.6.1.3.";
    public static final String pduOutletMeterVoltage = DEVICE_BASE + ".3.6.1.4.";
    public static final String pduOutletMeterVoltageMax = DEVICE_BASE + ".3.6.1.5.";
    public static final String pduOutletMeterVoltageMin = DEVICE_BASE + ".3.6.1.6.";
    public static final String pduOutletMeterVoltagePeak = DEVICE_BASE + ".3.6.1.7.";
    public static final String pduOutletMeterCurrent = DEVICE_BASE + ".3.6.1.8.";
    public static final String pduOutletMeterCurrentMax = DEVICE_BASE + ".3.6.1.9.";
    public static final String pduOutletMeterCurrentMin = DEVICE_BASE + ".3.6.1.10.";
    public static final String pduOutletMeterCurrentPeak = DEVICE_BASE + ".3.6.1.11.";
    public static final String pduOutletMeterRealPower = DEVICE_BASE + ".3.6.1.12.";
    public static final String pduOutletMeterApparentPower = DEVICE_BASE + ".3.6.1.13.";
    public static final String pduOutletMeterPowerFactor = DEVICE_BASE + ".3.6.1.14.";
    public static final String pduOutletMeterEnergy = DEVICE_BASE + ".3.6.1.15.";
    /**
     * Sensor columns, also dot-terminated, so they match any row index that follows them in a
     * varbind key.
     */
    public static final String tempSensorLabel = DEVICE_BASE + ".4.1.1.3.";
    public static final String tempSensorAvail = DEVICE_BASE + ".4.1.1.4.";
    public static final String tempSensorTemp = DEVICE_BASE + ".4.1.1.5.";
    public static final String airFlowSensorLabel = DEVICE_BASE + ".5.1.1.3.";
    public static final String airFlowSensorAvail = DEVICE_BASE + ".5.1.1.4.";
    public static final String airFlowSensorTemp = DEVICE_BASE + ".5.1.1.5.";
    public static final String airFlowSensorFlow = DEVICE_BASE + ".5.1.1.6.";
    public static final String airFlowSensorHumidity = DEVICE_BASE + ".5.1.1.7.";
    public static final String airFlowSensorDewPoint = DEVICE_BASE + ".5.1.1.8.";
    public static final String thdSensorLabel = DEVICE_BASE + ".9.1.1.3.";
    public static final String thdSensorAvail = DEVICE_BASE + ".9.1.1.4.";
    public static final String thdSensorTemp = DEVICE_BASE + ".9.1.1.5.";
    public static final String thdSensorHumidity = DEVICE_BASE + ".9.1.1.6.";
    public static final String thdSensorDewPoint = DEVICE_BASE + ".9.1.1.7.";
    public static final String t3hdSensorLabel = DEVICE_BASE + ".8.1.1.3.";
    public static final String t3hdSensorAvail = DEVICE_BASE + ".8.1.1.4.";
    public static final String t3hdSensorIntLabel = DEVICE_BASE + ".8.1.1.5.";
    public static final String t3hdSensorIntTemp = DEVICE_BASE + ".8.1.1.6.";
    public static final String t3hdSensorIntHumidity = DEVICE_BASE + ".8.1.1.7.";
    public static final String t3hdSensorIntDewPoint = DEVICE_BASE + ".8.1.1.8.";
    public static final String t3hdSensorExtAAvail = DEVICE_BASE + ".8.1.1.9.";
    public static final String t3hdSensorExtALabel = DEVICE_BASE + ".8.1.1.10.";
    public static final String t3hdSensorExtATemp = DEVICE_BASE + ".8.1.1.11.";
    public static final String t3hdSensorExtBAvail = DEVICE_BASE + ".8.1.1.12.";
    public static final String t3hdSensorExtBLabel = DEVICE_BASE + ".8.1.1.13.";
    public static final String t3hdSensorExtBTemp = DEVICE_BASE + ".8.1.1.14.";
    public static final String a2dSensorLabel = DEVICE_BASE + ".11.1.1.3.";
    public static final String a2dSensorAvail = DEVICE_BASE + ".11.1.1.4.";
    public static final String a2dSensorValue = DEVICE_BASE + ".11.1.1.5.";
    public static final String a2dSensorDisplayValue = DEVICE_BASE + ".11.1.1.6.";
    public static final String a2dSensorAnalogLabel = DEVICE_BASE + ".11.1.1.13.";

    /**
     * Keyed by full trap OID string. Each value is a LinkedHashMap whose insertion order fixes the
     * position of every argument, and a null converter means the raw value's toString is used. The
     * field is protected, non-final and mutable, but it is filled only in the static block below.
     * Several keys point at the same map object.
     */
    protected static Map<String, Map<String, VarbindConverterInterface>> trapLookup = new HashMap<String, Map<String, VarbindConverterInterface>>();
    /**
     * Each converter is created once and shared by every table entry that names it. What each one
     * produces is defined in its own class, not here.
     */
    protected static final VarbindConverterInterface convertTens = new ConvertFromTens();
    protected static final VarbindConverterInterface convertHundreds = new ConvertFromHundreds();
    protected static final VarbindConverterInterface convertThousands = new ConvertFromThousands();
    protected static final VarbindConverterInterface convertThresholdType = new ConvertThresholdType();
    protected static final VarbindConverterInterface convertTemperature = new ConvertTemperature();
    protected static final VarbindConverterInterface convertAvailability = new ConvertAvailability();

    // Maps each trap OID to the ordered varbind OID prefixes (and optional converters) that form the event arguments
    static
    {
    	// The "10101" id maps to an empty map, so getArgsFromTraps returns zero arguments and the
    	// event gets no AvctEventArgs. An id absent from the table instead gets one blank string
    	// per varbind.
    	trapLookup.put(TRAP_MIB_BASE + "10101", new LinkedHashMap<String,VarbindConverterInterface>());
		// Each block starts a fresh LinkedHashMap rather than clearing the old one, because the
		// previous map is still referenced by trapLookup. Clearing it would empty the layout of
		// the traps already registered. For id "10305", varbinds for main availability, severity,
		// sysName and main label yield four arguments in exactly that order.
		Map<String,VarbindConverterInterface> vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduMainAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		// The "1" and "2" forms of each id are put against the same map object. Both keys
		// therefore always produce the same argument layout, and a later change to that map would
		// show up under both.
		trapLookup.put(TRAP_MIB_BASE + "10305", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20305", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		// Only the first, measured value gets a scaling converter. The threshold type gets its own
		// converter, and severity, sysName and the labels pass through as strings. This gives six
		// arguments for every total-power trap.
		vbMap.put(pduTotalRealPower, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduTotalLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10309", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20309", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduTotalApparentPower, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduTotalLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10310", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20310", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduTotalPowerFactor, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduTotalLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10311", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20311", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduTotalEnergy, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduTotalLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10312", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20312", vbMap);

		// Phase traps use the same six-slot layout as the totals. The last slot is pduPhaseLabel
		// instead of pduTotalLabel, so a consumer reads the phase name from argument six.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseVoltage, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10324", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20324", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseVoltageMax, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10325", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20325", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseVoltageMin, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10326", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20326", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseVoltagePeak, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10327", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20327", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseCurrent, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10328", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20328", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseCurrentMax, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10329", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20329", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseCurrentMin, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10330", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20330", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseCurrentPeak, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10331", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20331", vbMap);

		// Real and apparent power entries carry a null converter, so their raw varbind value goes
		// out via toString. The other phase readings pass through a scaling converter.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseRealPower, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10332", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20332", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseApparentPower, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10333", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20333", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhasePowerFactor, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10334", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20334", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduPhaseEnergy, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduPhaseLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10335", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20335", vbMap);

		// Breaker traps repeat the phase layout with breaker columns and end with the breaker
		// label.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerVoltage, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10358", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20358", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerVoltageMax, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10359", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20359", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerVoltageMin, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10360", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20360", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerVoltagePeak, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10361", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20361", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerCurrent, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		// The breaker current ids 10354–10357 are inserted after the voltage ids 10358–10361.
		// Insertion order among trapLookup keys has no effect, because it is a HashMap read by
		// exact key.
		trapLookup.put(TRAP_MIB_BASE + "10354", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20354", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerCurrentMax, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10355", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20355", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerCurrentMin, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10356", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20356", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerCurrentPeak, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10357", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20357", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerRealPower, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10362", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20362", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerApparentPower, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10363", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20363", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerPowerFactor, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10364", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20364", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduBreakerEnergy, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduBreakerLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10365", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20365", vbMap);

		// Line traps carry current readings only, each in the same six-slot layout with the line
		// label last.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduLineCurrent, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduLineLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10374", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20374", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduLineCurrentMax, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduLineLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10375", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20375", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduLineCurrentMin, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduLineLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10376", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20376", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduLineCurrentPeak, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduLineLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10377", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20377", vbMap);

		// Outlet-meter traps mirror the phase and breaker groups. Voltage, current, power factor
		// and energy use converters, while real and apparent power pass through raw.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterVoltage, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10385", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20385", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterVoltageMax, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10386", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20386", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterVoltageMin, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10387", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20387", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterVoltagePeak, convertTens);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10388", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20388", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterCurrent, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10389", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20389", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterCurrentMax, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10390", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20390", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterCurrentMin, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10391", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20391", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterCurrentPeak, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10392", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20392", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterRealPower, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10393", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20393", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterApparentPower,null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10394", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20394", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterPowerFactor, convertHundreds);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10395", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20395", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(pduOutletMeterEnergy, convertThousands);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(pduMainLabel, null);
		vbMap.put(pduOutletMeterLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10396", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20396", vbMap);

		// Availability traps have four arguments: the converted availability value, severity,
		// sysName and the sensor label. They have no threshold type.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(tempSensorAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(tempSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10404", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20404", vbMap);

		// Temperature-style traps insert temperatureUnits as the second argument, passed through
		// convertTemperature, while the reading itself has no converter. This makes six arguments,
		// so the threshold type moves to position three.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(tempSensorTemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(tempSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10405", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20405", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(airFlowSensorAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(airFlowSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10504", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20504", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(airFlowSensorTemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(airFlowSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10505", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20505", vbMap);

		// Flow and humidity entries skip the units slot, so their threshold type sits at position
		// two, unlike the temperature and dew point entries next to them.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(airFlowSensorFlow, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(airFlowSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10506", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20506", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(airFlowSensorHumidity, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(airFlowSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10507", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20507", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(airFlowSensorDewPoint, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(airFlowSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10508", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20508", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10804", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20804", vbMap);

		// T3HD traps append a second label after the sensor label: the internal label here, and
		// the external A or B label further down. Temperature and dew point traps therefore have
		// seven arguments, and humidity traps have six.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorIntTemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		vbMap.put(t3hdSensorIntLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10806", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20806", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorIntHumidity, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		vbMap.put(t3hdSensorIntLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10807", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20807", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorIntDewPoint, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		vbMap.put(t3hdSensorIntLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10808", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20808", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorExtATemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		vbMap.put(t3hdSensorExtALabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10811", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20811", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(t3hdSensorExtBTemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(t3hdSensorLabel, null);
		vbMap.put(t3hdSensorExtBLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10814", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20814", vbMap);

		// The remaining sensor blocks use the availability and temperature-style layouts described
		// above, keyed to their own column constants.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(thdSensorAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(thdSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10904", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20904", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(thdSensorTemp, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(thdSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10905", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20905", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(thdSensorHumidity, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(thdSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10906", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20906", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(thdSensorDewPoint, null);
		vbMap.put(temperatureUnits, convertTemperature);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(thdSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "10907", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "20907", vbMap);

		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(a2dSensorAvail, convertAvailability);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(a2dSensorLabel, null);
		trapLookup.put(TRAP_MIB_BASE + "11104", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "21104", vbMap);

		// The analog value trap ends with two labels and the display value, seven arguments in
		// all. The display value column (".11.1.1.6.") comes last even though its number is lower
		// than the analog label's, because position follows insertion, not OID order.
		vbMap = new LinkedHashMap<String,VarbindConverterInterface>();
		vbMap.put(a2dSensorValue, null);
		vbMap.put(trapThreshType, convertThresholdType);
		vbMap.put(trapSeverity, null);
		vbMap.put(sysName, null);
		vbMap.put(a2dSensorLabel, null);
		vbMap.put(a2dSensorAnalogLabel, null);
		vbMap.put(a2dSensorDisplayValue, null);
		trapLookup.put(TRAP_MIB_BASE + "11105", vbMap);
		trapLookup.put(TRAP_MIB_BASE + "21105", vbMap);
    }

    /**
     * Declared as HashMap but holds a LinkedHashMap. Keys are generic trap ids written as decimal
     * strings, matching genericId.toString() in getEventMapFromNotification.
     */
    static HashMap<String, String> genericEvents = new LinkedHashMap<String,String>();
    static
    {
    	// Only ids 0, 1 and 4 are mapped. Any other generic id of 5 or less makes
    	// getEventMapFromNotification return null.
    	genericEvents.put("0", "avctColdStart");
    	genericEvents.put("1", "avctWarmStart");
    	genericEvents.put("4", "avctAuthenticationFailure");
    }

    /**
     * Reads the notification fields, filters, and builds the event map. It returns null in two
     * cases: the enterprise OID does not start with ENTERPRISE_OID, or the generic id is 5 or less
     * and not in genericEvents. Otherwise it returns a new map with classification, name, unit,
     * time stamp, the three trap ids, and the arguments when there are any.
     */
    @SuppressWarnings("unchecked")
	public Map getEventMapFromNotification(Map notificationMap) throws NmmOperationException
    {
        // These casts are unchecked, so a value of another type throws ClassCastException here or
        // at first use. AvctEnterpriseId and AvctGenericId must be present: the first is
        // dereferenced by startsWith and the second is unboxed in the comparison, so either one
        // being null throws NullPointerException. A null AvctSpecificId is concatenated as "null"
        // and simply misses the table.
        Map<String, Object> unitMap = (Map<String, Object>) notificationMap.get("AvctUnit");
        Integer evtId = (Integer) notificationMap.get("AvctSpecificId");
        Map<?, ?> varBindings = (Map<?, ?>) notificationMap.get("AvctSnmpVarBindings");
        Long timeStamp = (Long) notificationMap.get("AvctTimeStamp");
        String enterpriseTrap = (String) notificationMap.get("AvctEnterpriseId");
        Integer genericId = (Integer) notificationMap.get("AvctGenericId");

        // The check is done on text, not on OID arcs, so any enterprise string beginning with
        // these characters passes.
        if (!enterpriseTrap.startsWith(ENTERPRISE_OID))
        	return null;

        // Example: enterprise "1.3.6.1.4.1.21239.5.2.1.32767.0" with specific id 10305 gives
        // "1.3.6.1.4.1.21239.5.2.1.32767.0.10305". That equals TRAP_MIB_BASE + "10305", so it
        // finds that varbind map.
        String eventId = enterpriseTrap +"."+ evtId;
		// The arguments are built from the full OID, which is why this call must come before the
		// prefix is stripped on the next line. It also runs before the generic-id check, so
		// arguments are computed even for notifications that are then dropped.
		String[] args = getArgsFromTraps(unitMap, eventId, varBindings);
		// String.replace removes every occurrence of the prefix text. In the example this leaves
		// ".5.2.1.32767.0.10305", and the event name becomes "geist.5.2.1.32767.0.10305".
		eventId = eventId.replace(ENTERPRISE_OID, "");
		String szEventName = "geist"+ eventId;

		// Generic ids from 0 to 5, and any negative id, take this branch and either get a generic
		// name or cause a null return. Ids above 5 keep the "geist" name derived from the trap
		// OID.
		if (genericId <= 5)
		{
			// Only ids with an entry in genericEvents survive. Ids 2, 3, 5 or a negative value
			// make the whole notification return null, even though its arguments were already
			// built.
			if (genericEvents.containsKey(genericId.toString()) == false)
				return null;

			szEventName = genericEvents.get(genericId.toString());
		}

        // A new HashMap is built on every call. The args array is stored as is, without copying.
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("AvctClassification", "avctEvent");
        eventMap.put("AvctEventName", szEventName);
        eventMap.put("AvctEventUnit", unitMap);

        // AvctEventArgs is left out when no arguments were produced. This happens for a trap
        // mapped to an empty map, such as "10101", or for an unlisted trap whose notification has
        // no varbinds.
        if (args.length != 0)
        	eventMap.put("AvctEventArgs", args);

        eventMap.put("AvctTimeStamp", timeStamp);

        // The enterprise OID and the generic and specific ids are copied unchanged from the
        // notification, so the original trap identity stays available next to the derived event
        // name.
        eventMap.put("AvctEnterpriseId", enterpriseTrap);
		eventMap.put("AvctGenericId", genericId);
		eventMap.put("AvctSpecificId", evtId);

        return eventMap;
    }

    /**
     * Returns one string per entry of the matching lookup map, in insertion order, or one blank
     * per varbind when the trap is not in the table. It never returns null. Its throws clause lets
     * a checked NmmOperationException from a converter pass out to getEventMapFromNotification.
     */
    private String[]  getArgsFromTraps(Map<?, ?> unitMap, String evtId, Map<?, ?> varBindings) throws NmmOperationException {
        // The lookup key is the full trap OID including the enterprise prefix. An exact string
        // match is needed, so an extra or missing dot misses.
        Map<String, VarbindConverterInterface> vbLookupList = trapLookup.get(evtId);
		List<String> convertedBindings = new ArrayList<String>();
        // For an unlisted trap, each varbind key adds an empty string. The argument count then
        // matches the varbind count but carries no values: three varbinds give ["", "", ""].
        if (vbLookupList == null){
			varBindings.keySet().forEach(e -> convertedBindings.add(""));
		}else{
			// Each expected prefix fills exactly one slot, even when its varbind is missing, so
			// positions stay fixed for the consumer. For example, a temperature trap with no units
			// varbind still has six arguments, the second one "".
			for (Map.Entry<String, VarbindConverterInterface> vbMatcher : vbLookupList.entrySet()) {
				// Each lookup scans all the varbinds, so the cost grows with the number of table
				// entries times the number of varbinds.
				Object varBind = findVarbind(varBindings, vbMatcher.getKey());
				// A converter runs only on a value that was found. A null converter falls through
				// to plain toString.
				if (varBind != null && vbMatcher.getValue()!= null) {
					convertedBindings.add(vbMatcher.getValue().convertValue(varBind));
				} else if (varBind != null) {
					convertedBindings.add(varBind.toString());
				} else {
					// A blank string fills the slot both when no varbind matched and when the
					// matched varbind's value was null.
					convertedBindings.add("");
				}
			}
		}

		// Passing a zero-length array lets toArray allocate a String[] of exactly the list's size.
		return convertedBindings.toArray(new String[0]);
    }

    // Returns the value of the first varbind whose OID contains the given OID prefix
    private Object findVarbind(Map<?,?> varBindings, String vbMatcher)
    {
    	// Keys are tried in the caller's map iteration order. If several keys contain the prefix,
    	// for example two rows of the same column, the first one met wins, so which row is used
    	// depends on the map type the caller supplies.
    	for (Map.Entry<?, ?> varBindEntry : varBindings.entrySet()) {
    		// Each key is cast to String, and a non-String key throws ClassCastException. contains
    		// is used rather than startsWith, so the prefix may sit anywhere in the key, whether
    		// or not the key has a leading dot.
    		if(((String)varBindEntry.getKey()).contains(vbMatcher))
    			return varBindEntry.getValue();
    	}

    	// Null here means no key contained the prefix. getArgsFromTraps turns this into an empty
    	// argument slot.
    	return null;
    }
}
