/*
 * Opens the sensor, agent information and access control panels through PanelCommand, then checks
 * displayed values, hidden prompts, options and the PDU cells a save writes. Temperature
 * thresholds are entered in degrees and written to the PDU in tenths. Readings carry a unit suffix
 * chosen by agentTemperatureUnits. The access control card opens only when the agent firmware
 * version passes the controller's check.
 */
package com.valtarex.geistRackPduPlugin.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.console.PanelCommand;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.geistRackPduPlugin.PduTestSupport;

/** Web panels part 2 (sensors, agent information, access control) through their controllers. */
public class SensorPanelsTest extends PduTestSupport
{
	private static ControllerData open(String... args) throws Exception
	{
		return PanelCommand.open(host, Arrays.asList(args));
	}

	private static Object cell(ControllerData cd, String list, String row, int column)
	{
		// Rows are lists of display strings, and column indexes start at 0.
		return ((List) cd.getCardForm().getPropertyRows().get(list).get(row)).get(column);
	}

	private static String value(ControllerData cd, String id)
	{
		return cd.getCardForm().getPropertyValue(id);
	}

	@Test
	public void sensorOverviewThresholds() throws Exception
	{
		ControllerData cd = open("SensorOverviewController", "sensorOverview", appliance);
		// Row 1.2 is of type temperature; its last two columns hold --- where no value applies.
		assertEquals(Arrays.asList("2", "1", "Outlet", "temperature", "Row A", "Rack 1", "75.2", "24.0", "---", "---"),
				cd.getCardForm().getPropertyRows().get("sensorList").get("1.2"));
		cd = open("SensorOverviewController", "sensorOverview", appliance, "sensorList=1.1", "executeThresholds");
		assertEquals(Arrays.asList("setThresholds", "35.0", "80.0"), Arrays.asList(cd.getCardId(), value(cd, "tempCOverAlarm"), value(cd, "humidityOverAlarm")));
		// 72.46 is saved as 725. The value is kept in tenths and rounded, since truncation would
		// give 724.
		cd = open("SensorOverviewController", "setThresholds", appliance, "selectedItems=1.1", "tempCOverWarning=30", "tempCOverAlarm=72.46",
				"executeSaveThresholds");
		assertEquals("sensorOverview", cd.getCardId());
		assertEquals(725, pdu.getCell("envSensorTempCOverAlarm[1.1]"));
		// A warning of 80 above the 72.46 alarm is refused. The card shows an error, and the over
		// warning keeps the 300 written by the first save.
		cd = open("SensorOverviewController", "setThresholds", appliance, "selectedItems=1.1", "tempCOverWarning=80", "tempCOverAlarm=72.46",
				"executeSaveThresholds");
		assertNotNull(cd.getDeckForm().getPropertyValue("errorMessage"));
		assertEquals(300, pdu.getCell("envSensorTempCOverWarning[1.1]"));
	}

	@Test
	public void sensorSettingsUnitsAndSave() throws Exception
	{
		// executeDisplayTempC shows the Celsius prompts and hides the Fahrenheit ones;
		// tempCUnderAlarm is shown in degrees (5.0).
		ControllerData cd = open("SensorSettingsController", "sensorSettings", appliance, "selectedItems=1.1", "executeDisplayTempC");
		assertTrue(cd.getCardForm().getHiddenPrompts().contains("tempF"));
		assertFalse(cd.getCardForm().getHiddenPrompts().contains("tempC"));
		assertEquals("5.0", value(cd, "tempCUnderAlarm"));
		// For 1.2 in Fahrenheit, both the Celsius prompts and the humidity prompts are hidden.
		cd = open("SensorSettingsController", "sensorSettings", appliance, "selectedItems=1.2", "executeDisplayTempF");
		assertTrue(cd.getCardForm().getHiddenPrompts().containsAll(Arrays.asList("tempC", "humidity", "humidityOverAlarm")));
		assertFalse(cd.getCardForm().getHiddenPrompts().contains("tempF"));
		// Fahrenheit limits are also stored in tenths: 40 becomes 400 and 96.5 becomes 965.
		open("SensorSettingsController", "sensorSettings", appliance, "selectedItems=1.2", "tempFUnderAlarm=40", "tempFOverAlarm=96.5", "executeSave");
		assertEquals(965, pdu.getCell("envSensorTempFOverAlarm[1.2]"));
		assertEquals(400, pdu.getCell("envSensorTempFUnderAlarm[1.2]"));
	}

	@Test
	public void temperatureSymbolFollowsAgentUnits() throws Exception
	{
		// The suffix of each reading follows agentTemperatureUnits, so the cell is changed before
		// the panels open.
		pdu.setCell("agentTemperatureUnits", "fahrenheit");
		assertEquals("16.5 (\u00b0F)", cell(open("ThdSensorOverviewController", "thdSensorOverview", appliance), "thdSensorList", "1", 5));
		assertEquals("21.0 (\u00b0F)", cell(open("AirflowSensorOverviewController", "airflowSensorOverview", appliance), "airflowSensorList", "1", 3));
		pdu.setCell("agentTemperatureUnits", "celsius");
		assertEquals("20.5 (\u00b0C)", value(open("T3SensorSettingsController", "t3hdSensorSettings", appliance), "extBTemp"));
		assertEquals("22.5 (\u00b0C)", cell(open("TempSensorOverviewController", "tempSensorOverview", appliance), "tempSensorList", "1", 3));
		assertEquals("Rack Inlet", value(open("TempSensorOverviewController", "tempSensorSettings", appliance), "label"));
	}

	@Test
	public void analogSensorModes() throws Exception
	{
		// Analog readings are held in tenths: 125 shows as 12.5.
		pdu.setCell("a2dSensorValue[1]", 125);
		assertEquals("12.5", cell(open("AnalogSensorOverviewController", "analogSensorOverview", appliance), "analogSensorList", "1", 3));
		// The save writes mode smoke for sensor 2. The mode options hold 11 entries, each mapping
		// a mode key to its display label.
		ControllerData cd = open("AnalogSensorSettingsController", "analogSensorSettings", appliance, "selectedItems=2", "mode=smoke", "executeSave");
		Map options = cd.getCardForm().getPropertyOptions().get("mode");
		assertEquals(Arrays.asList(11, "Custom voltage"), Arrays.asList(options.size(), options.get("customVoltage")));
		assertEquals("smoke", pdu.getCell("a2dSensorMode[2]"));
	}

	@Test
	public void agentInfoSavesTemperatureUnits() throws Exception
	{
		pdu.setCell("agentTemperatureUnits", "fahrenheit");
		// The form shows the stored units key (fahrenheit), while the options map each key to its
		// label.
		ControllerData cd = open("AgentInfoController", "agentInfo", appliance);
		assertEquals(Arrays.asList("Geist", "GRP-24O-3PH-S", "fahrenheit"), Arrays.asList(value(cd, "manufacturer"), value(cd, "model"), value(cd, "temperatureUnits")));
		assertEquals("Celsius", cd.getCardForm().getPropertyOptions().get("temperatureUnits").get("celsius"));
		// After celsius is saved, the THD sensor settings temperature carries the °C suffix.
		open("AgentInfoController", "agentInfo", appliance, "temperatureUnits=celsius", "executeSave");
		assertEquals("celsius", pdu.getCell("agentTemperatureUnits"));
		assertEquals("31.8 (\u00b0C)", value(open("ThdSensorSettingsController", "thdSensorSettings", appliance), "temp"));
	}

	@Test
	public void accessControlNeedsFirmware494() throws Exception
	{
		// 4.93.2 gets unsupportedFeature, while 4.94 and the non-numeric version beta both open
		// accessControl.
		String[] versions = { "4.93.2", "4.94", "beta" }, cards = { "unsupportedFeature", "accessControl", "accessControl" };
		for (int i = 0; i < versions.length; i++)
		{
			pdu.setCell("agentFirmwareVersion", versions[i]);
			assertEquals(cards[i], open("AccessController", "accessControl", appliance).getCardId());
		}
	}
}
