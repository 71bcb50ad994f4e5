/*
 * Defines, in one static class, the string keys for device settings, the XML sections that group
 * them, the resource keys that name them, and an AES key and cipher made at class load. The static
 * initializer does all setup in a fixed order: encryption first, then the resource service, then
 * every lookup table. A caller usually starts from a section in XML_SECTION_MAPPINGS to get its
 * MIB keys, turns each key into a resource key through MIB_LABELS, and gets display text from
 * getLabel. All tables live in shared static fields, so a change made through one is seen by every
 * caller.
 */
package com.valtarex.geistRackPduPlugin.nmms.configtemplates;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.dsview.external.nmmapi.UtilityService;
import com.valtarex.lib.debug.Trace;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared keys, enums and lookup tables for configuration templates. All tables are filled once by
 * the static initializer when the class loads. They are ordinary HashMap and ArrayList instances
 * shared by every user of this class.
 */
public class ConfigTemplateConstants
{
    /**
     * The context string that each catch block of the static initializer passes to Trace.logError,
     * so all of its error entries carry the same tag.
     */
    public static final String TRACE_CTXT = "ConfigTemplateConstants";

    /**
     * These strings equal the GeistSeries constant names, so GeistSeries.valueOf accepts each of
     * them.
     */
    public static final String GEIST_GU1 = "GEIST_GU1";
    public static final String GEIST_GU2 = "GEIST_GU2";
    public static final String GEIST_R_SEIRES = "GEIST_R_SEIRES";

    /**
     * Of the five constants, only GEIST_GU1, GEIST_GU2 and GEIST_R_SEIRES have matching string
     * constants above and entries in GEIST_FAMILY. Renaming any of those three makes
     * GeistSeries.valueOf throw for its string.
     */
    public enum GeistSeries
    {
        GEIST_GU1, GEIST_GU2, GEIST_R_SEIRES, UNSUPP, GEIST_GU2_I05;
    }

    /**
     * There are fourteen section types. Each one has an entry in MIB_XMLSECTION_LABELS, keyed by
     * its name() string, and twelve have key lists in XML_SECTION_MAPPINGS, keyed by the constant
     * itself.
     */
    public enum XML_SECTION_HEADERTYPE
    {
        AgentInfoSettings,
        PduSettings,
        PhaseSettings,
        BranchSettings,
        LineSettings,
        SwitchedOutletSettings,
        MeteredOutletSettings,
        TempSensorSettings,
        AirflowSensorSettings,
        ThdSensorSettings,
        T3HDSensorSettings,
        AnalogSensorSettings,
        SnmpSettings,
        OBWIAccessSettings
    }

    public enum MIB_DATA_CLASSIFICATION
    {
        Binary, Boolean, Integer, IPAddress, MacAddress, Object, SingleSelect, ReadOnly
    }

    /**
     * This field is not final, unlike the key constants below, so an assignment from any code
     * changes the value that every reader sees.
     */
    public static String NONEXISTENT_KEY = "---";

    /**
     * Set only by the static initializer: kgen produces skey, and skey's encoded bytes back
     * secKeySpec. Both fields are private, so only the initializer touches them.
     */
    private static KeyGenerator kgen = null;
    private static SecretKey skey = null;
    /**
     * Public and not final. Each of these two fields stays null if its setup step in the static
     * initializer failed, so a caller has to check for null before calling init on cipher or
     * passing secKeySpec.
     */
    public static Cipher cipher = null;
    public static SecretKeySpec secKeySpec = null;

    public static final String TEMPLATE_ROOT_NODE_NAME = "configurationtemplate";

    /**
     * Each collection from here to GEIST_FAMILY is an ordinary unsynchronized HashMap or ArrayList
     * held in a public non-final field. Callers can add to it, clear it or replace it, and changes
     * made from several threads need outside coordination.
     */
    public static ArrayList<String> CLONE_ONLY_KEYS = new ArrayList<>();
    public static ArrayList<String> MIB_KEYS_COMMON = new ArrayList<>();
    public static ArrayList<String> MIB_KEYS_COMMON_TABLE = new ArrayList<>();

    /**
     * Keyed by the enum constant itself. Each value is a new ArrayList copied from Arrays.asList,
     * so the lists can grow or shrink, and each list keeps the order in which its keys are written
     * below.
     */
    public static Map<XML_SECTION_HEADERTYPE, List<String>> XML_SECTION_MAPPINGS = new HashMap<>();

    /**
     * The static initializer puts nothing into this map, MIB_NEW_KEYS, MIB_INDEXED_LABELS,
     * MIB_PARAMETERIZED_LABELS, MIB_USR_ACCESSLEVELS, MIB_CONVERTED_KEYS, MIB_READONLY_KEYS,
     * MIB_BINARY_KEYS, MIB_DATATYPE_CONVERTER or MIB_COMMON_OPTIONS, so each is empty once the
     * class has loaded. Double keys are compared with Double.equals, so a lookup value must match
     * a stored key bit for bit; a computed value that differs in its last bit misses.
     */
    public static Map<Double, Map<String, String>> MIB_DEPRECATED_KEYS = new HashMap<>();

    public static Map<Double, List<String>> MIB_NEW_KEYS = new HashMap<>();

    /**
     * Maps a MIB key to a resource key, not to display text; the value is the argument that
     * getLabel takes.
     */
    public static Map<String, String> MIB_LABELS = new HashMap<>();

    /**
     * Keyed by the XML_SECTION_HEADERTYPE.name() strings rather than the enum constants.
     */
    public static Map<String, String> MIB_XMLSECTION_LABELS = new HashMap<>();

    /**
     * Maps a raw option value, matched as a case-sensitive string, to its resource key. A value
     * with no entry gets null from get.
     */
    public static Map<String, String> MIB_OPTIONS_LABELS = new HashMap<>();

    public static ArrayList<String> MIB_INDEXED_LABELS = new ArrayList<>();

    public static ArrayList<String> MIB_PARAMETERIZED_LABELS = new ArrayList<>();

    public static Map<String, String> MIB_USR_ACCESSLEVELS = new HashMap<>();

    public static List<String> MIB_CONVERTED_KEYS = new ArrayList<>();

    public static List<String> MIB_READONLY_KEYS = new ArrayList<>();

    public static List<String> MIB_DATABASE_KEYS = new ArrayList<>();

    public static List<String> MIB_BINARY_KEYS = new ArrayList<>();

    public static Map<String, Map<String, ?>> MIB_DATATYPE_CONVERTER = new HashMap<>();

    /**
     * Its key set is exposed as COMMON_OPTIONS, so this map and that set always hold the same
     * keys.
     */
    public static Map<String, String> MIB_COMMON_OPTIONS = new HashMap<>();

    public static Map<GeistSeries, String> GEIST_FAMILY = new HashMap<>();

    /**
     * Assigned once, to MIB_COMMON_OPTIONS.keySet(). A HashMap key set lets callers remove keys,
     * which also removes them from the map, but its add method throws
     * UnsupportedOperationException, so new options have to be put into MIB_COMMON_OPTIONS.
     */
    protected static Set<String> COMMON_OPTIONS = null;

    /**
     * Set by the static initializer and read only by getLabel. It stays null when the DSView
     * lookup fails.
     */
    private static UtilityService resourceObj = null;

    /**
     * Of the five keys in MIB_KEYS_COMMON, only this one also appears in CLONE_ONLY_KEYS and in
     * XML_SECTION_MAPPINGS, where it is listed under AgentInfoSettings.
     */
    public static final String MIB_TEMP_UNITS = "agentTemperatureUnits";
    /**
     * There are 27 keys ending in "[]", from here through MIB_A2D_ANALOG_LABEL. Every one of them
     * is listed in MIB_KEYS_COMMON_TABLE, CLONE_ONLY_KEYS and MIB_LABELS, and in exactly one
     * XML_SECTION_MAPPINGS list.
     */
    public static final String MIB_PDU_LABEL = "pduLabel[]";
    public static final String MIB_PHASE_LABEL = "phaseLabel[]";
    /**
     * The constant is named for a branch, but its key string is "breakerLabel[]"; code that builds
     * or matches keys has to use the string as written.
     */
    public static final String MIB_BRANCH_LABEL = "breakerLabel[]";
    public static final String MIB_LINE_LABEL = "lineLabel[]";
    public static final String MIB_SWITCHED_LABEL = "outletSwitchLabel[]";
    public static final String MIB_SWITCHED_ON_DELAY = "outletSwitchOnDelay[]";
    public static final String MIB_SWITCHED_OFF_DELAY = "outletSwitchOffDelay[]";
    public static final String MIB_SWITCHED_REBOOT_DELAY = "outletSwitchRebootDelay[]";
    /**
     * Unlike the keys around it, this string starts with "pduOutletSwitch" rather than
     * "outletSwitch", so a startsWith("outletSwitch") test does not match it.
     */
    public static final String MIB_SWITCHED_REBOOT_HOLDDELAY = "pduOutletSwitchRebootHoldDelay[]";
    public static final String MIB_SWITCHED_POA_ACTION = "outletSwitchPoaAction[]";
    public static final String MIB_SWITCHED_POA_DELAY = "outletSwitchPoaDelay[]";
    public static final String MIB_METERED_LABEL = "outletMeterLabel[]";
    public static final String MIB_TS_LABEL = "tempSensorLabel[]";
    public static final String MIB_THD_LABEL = "thdSensorLabel[]";
    public static final String MIB_AIRFLOW_LABEL = "airflowSensorLabel[]";

    public static final String MIB_T3HD_LABEL = "t3hdSensorLabel[]";
    public static final String MIB_T3HD_INT_LABEL = "t3hdSensorIntLabel[]";
    public static final String MIB_T3HD_EXTA_LABEL = "t3hdSensorExtALabel[]";
    public static final String MIB_T3HD_EXTB_LABEL = "t3hdSensorExtBLabel[]";

    public static final String MIB_A2D_LABEL = "a2dSensorLabel[]";
    public static final String MIB_A2D_MODE = "a2dSensorMode[]";
    public static final String MIB_A2D_UNITS = "a2dSensorUnits[]";
    public static final String MIB_A2D_MIN = "a2dSensorMin[]";
    public static final String MIB_A2D_MAX = "a2dSensorMax[]";
    public static final String MIB_A2D_LOW_LABEL = "a2dSensorLowLabel[]";
    public static final String MIB_A2D_HIGH_LABEL = "a2dSensorHighLabel[]";
    public static final String MIB_A2D_ANALOG_LABEL = "a2dSensorAnalogLabel[]";

    /**
     * These four keys have no "[]" suffix. They appear in MIB_KEYS_COMMON, MIB_LABELS and
     * MIB_DATABASE_KEYS, but not in CLONE_ONLY_KEYS or any XML_SECTION_MAPPINGS list.
     */
    public static final String MIB_READ_COMMUNITY = "AvctReadCommunity";
    public static final String MIB_WRITE_COMMUNITY = "AvctWriteCommunity";
    public static final String MIB_OBWI_USERNAME = "OBWIUserName";
    public static final String MIB_OBWI_PASSWORD = "OBWIPassword";

    /**
     * This key is not put into any table the static initializer builds, so lookups such as
     * MIB_LABELS.get on it return null.
     */
    public static final String MIB_REBOOT_REQUD = "rebootRequired"; // reboot flag key

    /**
     * Encryption setup runs first and only logs on failure, so the lookup tables below are still
     * filled even when it throws.
     */
    static
    {
        // Only the two checked exceptions below are caught. An unchecked exception from any step
        // here escapes the initializer, class loading then fails with ExceptionInInitializerError,
        // and none of the tables below get filled.
        try
        {
            // If this lookup throws, kgen, skey, secKeySpec and cipher all stay null.
            kgen = KeyGenerator.getInstance("AES");
            // A 128-bit key, so skey.getEncoded() yields 16 raw bytes.
            kgen.init(128);
            // A fresh random key is made on every class load. Data encrypted with it can only be
            // decrypted while this loaded class lives, not after a restart or in another JVM.
            skey = kgen.generateKey();
            byte[] raw = skey.getEncoded();
            // Wraps the same raw bytes as skey, so the two are interchangeable keys.
            secKeySpec = new SecretKeySpec(raw, "AES");
            // The bare name "AES" leaves mode and padding to the provider's default, so any other
            // party must ask for the same string. The cipher is not initialized here: callers must
            // call init with a mode and secKeySpec first. A Cipher keeps state between calls, so
            // concurrent users of this shared instance must take turns.
            cipher = Cipher.getInstance("AES");
        }
        catch (NoSuchAlgorithmException nsaex)
        {
            // Whichever step threw leaves its field, and every field set after it, null. Class
            // loading continues anyway.
            Trace.logError(TRACE_CTXT, "Failed to create encryption. " + nsaex);
        }
        catch (NoSuchPaddingException nspex)
        {
            // NoSuchPaddingException can come only from Cipher.getInstance, so when this branch
            // runs, kgen, skey and secKeySpec are already set and only cipher is null.
            Trace.logError(TRACE_CTXT, "Failed to create encryption. " + nspex);
        }

        // Kept in its own try so a failure here cannot skip the encryption setup above or the
        // tables below.
        try
        {
            // Only DSViewException is caught. If any call in this chain returned null, the next
            // call would throw NullPointerException, which is not caught and makes class loading
            // fail.
            resourceObj = NmmAddonContextFactory
                            .getNmmAddonContextFactory()
                            .getNmmAddonContext()
                            .getDSView()
                            .getUtilityService();
        }
        catch (DSViewException dex)
        {
            // resourceObj then stays null, and every getLabel call throws NullPointerException.
            Trace.logError(TRACE_CTXT, "Failed to create err mesg resource obj. " + dex);
        }

        // Maps each XML section to the MIB keys it holds. SnmpSettings and OBWIAccessSettings get
        // no entry, so get returns null for them.
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.AgentInfoSettings,
                                 new ArrayList<>(Arrays
                                                       .asList(MIB_TEMP_UNITS)));
        // PduSettings holds only MIB_PDU_LABEL. MIB_TEMP_UNITS is listed under AgentInfoSettings
        // instead, although both sections share one title in MIB_XMLSECTION_LABELS.
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.PduSettings,
                                 new ArrayList<>(Arrays
                                                       .asList(MIB_PDU_LABEL)));

        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.PhaseSettings,
                                 new ArrayList<>(Arrays.asList(MIB_PHASE_LABEL)));
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.BranchSettings,
                                 new ArrayList<>(Arrays.asList(MIB_BRANCH_LABEL)));
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.LineSettings,
                                 new ArrayList<>(Arrays.asList(MIB_LINE_LABEL)));

        // Seven keys, kept in the order written. For example, get(0) on this section's list yields
        // "outletSwitchLabel[]", and get(6) yields "outletSwitchPoaDelay[]".
        XML_SECTION_MAPPINGS
                        .put(XML_SECTION_HEADERTYPE.SwitchedOutletSettings,
                             new ArrayList<>(Arrays
                                                   .asList(MIB_SWITCHED_LABEL,
                                                           MIB_SWITCHED_ON_DELAY,
                                                           MIB_SWITCHED_OFF_DELAY,
                                                           MIB_SWITCHED_REBOOT_DELAY,
                                                           MIB_SWITCHED_REBOOT_HOLDDELAY,
                                                           MIB_SWITCHED_POA_ACTION,
                                                           MIB_SWITCHED_POA_DELAY)));
        XML_SECTION_MAPPINGS
                        .put(XML_SECTION_HEADERTYPE.MeteredOutletSettings,
                             new ArrayList<>(Arrays
                                                   .asList(MIB_METERED_LABEL)));

        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.TempSensorSettings,
                                 new ArrayList<String>(Arrays
                                                             .asList(MIB_TS_LABEL)));
        // Airflow comes before THD here and in the two key lists below, while
        // MIB_XMLSECTION_LABELS lists it after T3HD. A HashMap does not keep insertion order, so
        // iterating either map follows neither order.
        XML_SECTION_MAPPINGS
                        .put(XML_SECTION_HEADERTYPE.AirflowSensorSettings,
                             new ArrayList<>(Arrays
                                                   .asList(MIB_AIRFLOW_LABEL)));
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.ThdSensorSettings,
                                 new ArrayList<>(Arrays
                                                       .asList(MIB_THD_LABEL)));
        XML_SECTION_MAPPINGS.put(XML_SECTION_HEADERTYPE.T3HDSensorSettings,
                                 new ArrayList<>(Arrays
                                                       .asList(MIB_T3HD_LABEL,
                                                               MIB_T3HD_INT_LABEL,
                                                               MIB_T3HD_EXTA_LABEL,
                                                               MIB_T3HD_EXTB_LABEL)));
        // At eight keys this is the longest list, and MIB_KEYS_COMMON_TABLE and CLONE_ONLY_KEYS
        // list the same keys in the same order.
        XML_SECTION_MAPPINGS
                        .put(XML_SECTION_HEADERTYPE.AnalogSensorSettings,
                             new ArrayList<>(Arrays
                                                   .asList(MIB_A2D_LABEL,
                                                           MIB_A2D_MODE,
                                                           MIB_A2D_UNITS,
                                                           MIB_A2D_MIN,
                                                           MIB_A2D_MAX,
                                                           MIB_A2D_LOW_LABEL,
                                                           MIB_A2D_HIGH_LABEL,
                                                           MIB_A2D_ANALOG_LABEL)));

        // Scalar keys with no "[]" suffix. The last four are the same keys listed in
        // MIB_DATABASE_KEYS.
        MIB_KEYS_COMMON.add(MIB_TEMP_UNITS);
        // An ArrayList keeps duplicates, so adding a key here a second time would make iteration
        // visit it twice, while contains would be unaffected.
        MIB_KEYS_COMMON.add(MIB_READ_COMMUNITY);
        MIB_KEYS_COMMON.add(MIB_WRITE_COMMUNITY);
        MIB_KEYS_COMMON.add(MIB_OBWI_USERNAME);
        MIB_KEYS_COMMON.add(MIB_OBWI_PASSWORD);

        // Every "[]" key from the section mappings, in the same order as those mappings are
        // filled.
        MIB_KEYS_COMMON_TABLE.add(MIB_PDU_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_PHASE_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_BRANCH_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_LINE_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_ON_DELAY);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_OFF_DELAY);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_REBOOT_DELAY);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_REBOOT_HOLDDELAY);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_POA_ACTION);
        MIB_KEYS_COMMON_TABLE.add(MIB_SWITCHED_POA_DELAY);
        MIB_KEYS_COMMON_TABLE.add(MIB_METERED_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_TS_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_AIRFLOW_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_THD_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_T3HD_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_T3HD_INT_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_T3HD_EXTA_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_T3HD_EXTB_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_MODE);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_UNITS);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_MIN);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_MAX);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_LOW_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_HIGH_LABEL);
        MIB_KEYS_COMMON_TABLE.add(MIB_A2D_ANALOG_LABEL);

        // Holds MIB_TEMP_UNITS plus every entry of MIB_KEYS_COMMON_TABLE. The community and OBWI
        // keys are left out. A new table key must be added here too if it should take part in
        // cloning.
        CLONE_ONLY_KEYS.add(MIB_TEMP_UNITS);
        CLONE_ONLY_KEYS.add(MIB_PDU_LABEL);
        CLONE_ONLY_KEYS.add(MIB_PHASE_LABEL);
        CLONE_ONLY_KEYS.add(MIB_BRANCH_LABEL);
        CLONE_ONLY_KEYS.add(MIB_LINE_LABEL);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_LABEL);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_ON_DELAY);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_OFF_DELAY);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_REBOOT_DELAY);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_REBOOT_HOLDDELAY);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_POA_ACTION);
        CLONE_ONLY_KEYS.add(MIB_SWITCHED_POA_DELAY);
        CLONE_ONLY_KEYS.add(MIB_METERED_LABEL);
        CLONE_ONLY_KEYS.add(MIB_TS_LABEL);
        CLONE_ONLY_KEYS.add(MIB_AIRFLOW_LABEL);
        CLONE_ONLY_KEYS.add(MIB_THD_LABEL);
        CLONE_ONLY_KEYS.add(MIB_T3HD_LABEL);
        CLONE_ONLY_KEYS.add(MIB_T3HD_INT_LABEL);
        CLONE_ONLY_KEYS.add(MIB_T3HD_EXTA_LABEL);
        CLONE_ONLY_KEYS.add(MIB_T3HD_EXTB_LABEL);
        CLONE_ONLY_KEYS.add(MIB_A2D_LABEL);
        CLONE_ONLY_KEYS.add(MIB_A2D_MODE);
        CLONE_ONLY_KEYS.add(MIB_A2D_UNITS);
        CLONE_ONLY_KEYS.add(MIB_A2D_MIN);
        CLONE_ONLY_KEYS.add(MIB_A2D_MAX);
        CLONE_ONLY_KEYS.add(MIB_A2D_LOW_LABEL);
        CLONE_ONLY_KEYS.add(MIB_A2D_HIGH_LABEL);
        CLONE_ONLY_KEYS.add(MIB_A2D_ANALOG_LABEL);

        // Every key in MIB_KEYS_COMMON and MIB_KEYS_COMMON_TABLE has a resource key here; a key
        // added to those lists without one gets null from get. MIB_TEMP_UNITS shares the PDU
        // label's resource key.
        MIB_LABELS.put(MIB_TEMP_UNITS,
                       "form.pduOverview.view.column.label");
        // For example, MIB_LABELS.get("pduLabel[]") yields "form.pduOverview.view.column.label",
        // and getLabel on that yields the localized text. MIB_LABELS.get("agentTemperatureUnits")
        // returns the same resource key, so both show the same text.
        MIB_LABELS.put(MIB_PDU_LABEL, "form.pduOverview.view.column.label");
        MIB_LABELS
                        .put(MIB_PHASE_LABEL,
                             "form.phaseOverview.view.column.label");
        MIB_LABELS
                        .put(MIB_BRANCH_LABEL,
                             "form.branchOverview.view.column.label");
        MIB_LABELS.put(MIB_LINE_LABEL,
                       "form.lineOverview.view.column.label");
        MIB_LABELS
                        .put(MIB_SWITCHED_LABEL,
                             "form.switchedOutletOverview.view.column.label");
        MIB_LABELS
                        .put(MIB_SWITCHED_ON_DELAY,
                             "form.switchedOutletOverview.view.column.onDelay");
        MIB_LABELS
                        .put(MIB_SWITCHED_OFF_DELAY,
                             "form.switchedOutletOverview.view.column.offDelay");
        MIB_LABELS
                        .put(MIB_SWITCHED_REBOOT_DELAY,
                             "form.switchedOutletOverview.view.column.rebootDelay");
        MIB_LABELS
                        .put(MIB_SWITCHED_REBOOT_HOLDDELAY,
                             "form.switchedOutletOverview.view.column.rebootHoldDelay");
        MIB_LABELS
                        .put(MIB_SWITCHED_POA_ACTION,
                             "form.switchedOutletOverview.view.column.poaAction");
        MIB_LABELS
                        .put(MIB_SWITCHED_POA_DELAY,
                             "form.switchedOutletOverview.view.column.poaDelay");
        MIB_LABELS
                        .put(MIB_METERED_LABEL,
                             "form.meteredOutletOverview.view.column.label");
        // The sensor label keys reuse the section header resource keys rather than column keys.
        MIB_LABELS.put(MIB_TS_LABEL,
                       "form.tempSensorSettings.info.header");
        MIB_LABELS.put(MIB_AIRFLOW_LABEL,
                       "form.airflowSensorSettings.info.header");
        MIB_LABELS.put(MIB_THD_LABEL,
                       "form.thdSensorSettings.info.header");
        MIB_LABELS.put(MIB_READ_COMMUNITY, "form.snmp.read");
        MIB_LABELS.put(MIB_WRITE_COMMUNITY, "form.snmp.write");
        MIB_LABELS.put(MIB_OBWI_USERNAME, "form.userSettings.column.user");
        MIB_LABELS.put(MIB_OBWI_PASSWORD,
                       "form.userSettings.column.password");

        // The T3HD keys map to column keys under t3hdSensorOverview, unlike the temperature,
        // airflow and THD sensor labels above, which map to header keys.
        MIB_LABELS.put(MIB_T3HD_LABEL,
                       "form.t3hdSensorOverview.view.column.label");
        MIB_LABELS.put(MIB_T3HD_INT_LABEL,
                       "form.t3hdSensorOverview.view.column.intLabel");

        MIB_LABELS.put(MIB_T3HD_EXTA_LABEL,
                       "form.t3hdSensorOverview.view.column.extALabel");

        MIB_LABELS.put(MIB_T3HD_EXTB_LABEL,
                       "form.t3hdSensorOverview.view.column.extBLabel");

        // Each analog sensor key maps to a column key under analogSensorOverview, with a distinct
        // last part such as mode, units, min or max.
        MIB_LABELS.put(MIB_A2D_LABEL,
                       "form.analogSensorOverview.view.column.label");
        MIB_LABELS.put(MIB_A2D_MODE,
                       "form.analogSensorOverview.view.column.mode");
        MIB_LABELS.put(MIB_A2D_UNITS,
                       "form.analogSensorOverview.view.column.units");
        MIB_LABELS.put(MIB_A2D_MIN,
                       "form.analogSensorOverview.view.column.min");
        MIB_LABELS.put(MIB_A2D_MAX,
                       "form.analogSensorOverview.view.column.max");
        MIB_LABELS.put(MIB_A2D_LOW_LABEL,
                       "form.analogSensorOverview.view.column.lowLabel");
        MIB_LABELS.put(MIB_A2D_HIGH_LABEL,
                       "form.analogSensorOverview.view.column.highLabel");
        MIB_LABELS.put(MIB_A2D_ANALOG_LABEL,
                       "form.analogSensorOverview.view.column.analogLabel");

        // The two community strings and the OBWI user name and password, the four non-temperature
        // keys of MIB_KEYS_COMMON.
        MIB_DATABASE_KEYS.add(MIB_READ_COMMUNITY);
        MIB_DATABASE_KEYS.add(MIB_WRITE_COMMUNITY);
        MIB_DATABASE_KEYS.add(MIB_OBWI_USERNAME);
        MIB_DATABASE_KEYS.add(MIB_OBWI_PASSWORD);

        // Keyed by the enum constant's name() string, not the constant itself, so renaming a
        // constant changes its lookup key. AgentInfoSettings and PduSettings share one title.
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.AgentInfoSettings
                                        .name(),
                             "deck.pdu.settings.title");
        // For example, MIB_XMLSECTION_LABELS.get("PhaseSettings") yields
        // "form.phase.settings.header". A call to get(XML_SECTION_HEADERTYPE.PhaseSettings) still
        // compiles, since Map.get takes an Object, but it returns null because an enum constant
        // never equals a String.
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.PduSettings
                        .name(), "deck.pdu.settings.title");
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.PhaseSettings
                        .name(), "form.phase.settings.header");
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.BranchSettings
                        .name(), "form.branch.settings.header");
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.LineSettings
                        .name(), "form.line.settings.header");
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.SwitchedOutletSettings
                                        .name(),
                             "form.switchedOutlet.settings.header");
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.MeteredOutletSettings
                                        .name(),
                             "form.meteredOutlet.settings.header");
        // The temperature, THD and airflow sections use the same resource keys that MIB_LABELS
        // gives to MIB_TS_LABEL, MIB_THD_LABEL and MIB_AIRFLOW_LABEL, so each section title and
        // its label column show the same text.
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.TempSensorSettings
                                        .name(),
                             "form.tempSensorSettings.info.header");
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.ThdSensorSettings
                        .name(), "form.thdSensorSettings.info.header");
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.T3HDSensorSettings
                        .name(), "form.t3hdSensorSettings.info.header");
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.AirflowSensorSettings
                                        .name(),
                             "form.airflowSensorSettings.info.header");
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.AnalogSensorSettings
                                        .name(),
                             "form.analogSensorSettings.info.header");
        // SnmpSettings has a title here but no list in XML_SECTION_MAPPINGS, so code that walks
        // the section mappings never reaches it.
        MIB_XMLSECTION_LABELS.put(XML_SECTION_HEADERTYPE.SnmpSettings
                        .name(), "form.snmp.header");
        MIB_XMLSECTION_LABELS
                        .put(XML_SECTION_HEADERTYPE.OBWIAccessSettings
                                        .name(), "");

        // Maps option values to resource keys that are always "label.options." followed by the
        // value. For example, "ipv4" maps to "label.options.ipv4". New options should keep that
        // pattern.
        MIB_OPTIONS_LABELS.put("enabled", "label.options.enabled");
        // Lookups are case-sensitive. For example, get("enabled") returns "label.options.enabled",
        // but get("Enabled") returns null.
        MIB_OPTIONS_LABELS.put("disabled", "label.options.disabled");
        MIB_OPTIONS_LABELS.put("ldap", "label.options.ldap");
        MIB_OPTIONS_LABELS.put("ldaps", "label.options.ldaps");
        MIB_OPTIONS_LABELS.put("yes", "label.options.yes");
        MIB_OPTIONS_LABELS.put("no", "label.options.no");
        MIB_OPTIONS_LABELS.put("basic", "label.options.basic");
        MIB_OPTIONS_LABELS.put("attribute", "label.options.attribute");
        MIB_OPTIONS_LABELS.put("group", "label.options.group");

        MIB_OPTIONS_LABELS.put("ipv6", "label.options.ipv6");
        MIB_OPTIONS_LABELS.put("ipv4", "label.options.ipv4");
        MIB_OPTIONS_LABELS.put("ipv4z", "label.options.ipv4z");
        MIB_OPTIONS_LABELS.put("ipv6z", "label.options.ipv6z");
        MIB_OPTIONS_LABELS.put("dns", "label.options.dns");
        MIB_OPTIONS_LABELS.put("unknown", "label.options.unknown");

        // Each value is matched as a whole string, so "full100Mbps" and "half100Mbps" are separate
        // entries and no part of a value is parsed.
        MIB_OPTIONS_LABELS.put("full1Gbps", "label.options.full1Gbps");
        MIB_OPTIONS_LABELS.put("half100Mbps",
                               "label.options.half100Mbps");
        MIB_OPTIONS_LABELS.put("full10Mbps", "label.options.full10Mbps");
        MIB_OPTIONS_LABELS.put("auto", "label.options.auto");
        MIB_OPTIONS_LABELS.put("half10Mbps", "label.options.half10Mbps");
        MIB_OPTIONS_LABELS.put("full100Mbps",
                               "label.options.full100Mbps");

        // A hyphenated value such as "us-unix" or "swiss-french" keeps its hyphen in both the key
        // and the resource key.
        MIB_OPTIONS_LABELS.put("us-unix", "label.options.us-unix");
        MIB_OPTIONS_LABELS.put("uk", "label.options.uk");
        MIB_OPTIONS_LABELS.put("finnish", "label.options.finnish");
        MIB_OPTIONS_LABELS.put("spanish", "label.options.spanish");
        MIB_OPTIONS_LABELS.put("italian", "label.options.italian");
        MIB_OPTIONS_LABELS.put("swedish", "label.options.swedish");
        MIB_OPTIONS_LABELS.put("german", "label.options.german");
        MIB_OPTIONS_LABELS.put("us", "label.options.us");
        MIB_OPTIONS_LABELS
                        .put("french-canadian",
                             "label.options.french-canadian");
        MIB_OPTIONS_LABELS.put("swiss-german",
                               "label.options.swiss-german");
        MIB_OPTIONS_LABELS.put("japanese", "label.options.japanese");
        MIB_OPTIONS_LABELS.put("french", "label.options.french");
        MIB_OPTIONS_LABELS
                        .put("netherlands", "label.options.netherlands");
        MIB_OPTIONS_LABELS.put("korean", "label.options.korean");
        MIB_OPTIONS_LABELS.put("portuguese", "label.options.portuguese");
        MIB_OPTIONS_LABELS.put("norwegian", "label.options.norwegian");
        MIB_OPTIONS_LABELS.put("danish", "label.options.danish");
        MIB_OPTIONS_LABELS.put("swiss-french",
                               "label.options.swiss-french");
        MIB_OPTIONS_LABELS.put("taiwanese", "label.options.taiwanese");

        // Camel-case values such as "applianceAdministrator" and "readWrite" must match exactly,
        // so "readwrite" gets null.
        MIB_OPTIONS_LABELS
                        .put("applianceAdministrator",
                             "label.options.applianceAdministrator");
        MIB_OPTIONS_LABELS.put("administrator",
                               "label.options.administrator");
        MIB_OPTIONS_LABELS.put("user", "label.options.user");
        MIB_OPTIONS_LABELS.put("readOnly", "label.options.readOnly");
        MIB_OPTIONS_LABELS.put("readWrite",
                               "label.options.readWrite");
        // keySet() is a live view of the HashMap, not a copy. It is empty at this point, and any
        // later put into MIB_COMMON_OPTIONS shows up through COMMON_OPTIONS.
        COMMON_OPTIONS = MIB_COMMON_OPTIONS.keySet();

        // UNSUPP and GEIST_GU2_I05 get no family name, so get returns null for them.
        GEIST_FAMILY.put(GeistSeries.GEIST_GU1, "geistGU1");
        // For example, GeistSeries.valueOf(GEIST_R_SEIRES) yields GeistSeries.GEIST_R_SEIRES, and
        // GEIST_FAMILY.get on that constant yields "geistRSeries".
        GEIST_FAMILY.put(GeistSeries.GEIST_GU2, "geistGU2");
        GEIST_FAMILY.put(GeistSeries.GEIST_R_SEIRES, "geistRSeries");
    }

    /**
     * Looks up the localized text for a resource key.
     *
     * @param szLabel resource key
     */
    public static String getLabel(String szLabel)
    {
        // Takes a resource key, not a MIB key or an option value. Callers pass
        // MIB_LABELS.get(key), MIB_XMLSECTION_LABELS.get(section.name()) or
        // MIB_OPTIONS_LABELS.get(value). A MIB key passed directly, such as "pduLabel[]", is
        // looked up unchanged as if it were a resource key.
        return resourceObj.getResource(szLabel);
    }
}
