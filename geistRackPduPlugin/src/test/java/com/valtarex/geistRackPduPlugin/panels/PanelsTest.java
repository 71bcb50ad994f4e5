/*
 * Opens the PDU, phase, branch, line, metered-outlet and switched-outlet panels through
 * PanelCommand, then checks table cells and the PDU cells that a save or action writes. Each call
 * gives a controller name, a card id, a unit path, and then name=value or action arguments. Panel
 * lists are keyed by index strings such as 1.2, and each row is a list of display strings read by
 * column number. A list selection plus an execute action opens a follow-up card whose deck form
 * carries selectedItems. Saving that card returns to the overview card.
 */
package com.valtarex.geistRackPduPlugin.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.console.PanelCommand;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.geistRackPduPlugin.PduTestSupport;

/** Web panels part 1, each through its controller as the host calls it (PanelCommand). */
public class PanelsTest extends PduTestSupport
{
	private static ControllerData open(String... args) throws Exception
	{
		return PanelCommand.open(host, Arrays.asList(args));
	}

	private static Map rows(ControllerData cd, String list)
	{
		// getPropertyRows maps a list id to that list's rows, and the rows are keyed by index.
		return cd.getCardForm().getPropertyRows().get(list);
	}

	private static Object cell(ControllerData cd, String list, String row, int column)
	{
		return ((List) rows(cd, list).get(row)).get(column);
	}

	@Test
	public void pduOverviewAndSettingsSave() throws Exception
	{
		// On the appliance, the list holds two rows: the main PDU and the cascade unit.
		ControllerData cd = open("PduOverviewController", "pduOverview", appliance);
		assertEquals(2, rows(cd, "pduList").size());
		assertEquals("0.95", cell(cd, "pduList", "1", 7));
		assertEquals("234.567", cell(cd, "pduList", "2", 8));

		// After executeSave the card reloads from the PDU. totalEnergy therefore shows 234.567,
		// the figure in pduList row 2 column 8, not the submitted 1.
		cd = open("PduSettingsController", "pduSettings", unitAt("2"), "label=Cascade B", "totalEnergy=1", "executeSave");
		assertEquals("Cascade B", pdu.getCell("pduMainLabel[2]"));
		assertEquals("Cascade B", cd.getCardForm().getPropertyValue("label"));
		assertEquals("234.567", cd.getCardForm().getPropertyValue("totalEnergy"));
	}

	@Test
	public void phaseThresholdsOpenAndSave() throws Exception
	{
		// A PDU's unit path limits the list to that PDU's phases; the cascade unit 2 has only 2.1.
		ControllerData cd = open("PhaseOverviewController", "phaseOverview", unitAt("2"));
		assertEquals("[2.1]", rows(cd, "phaseList").keySet().toString());
		assertEquals(Arrays.asList("230.0", "2.10", "0.95", "574.377"),
				Arrays.asList(cell(cd, "phaseList", "2.1", 2), cell(cd, "phaseList", "2.1", 6), cell(cd, "phaseList", "2.1", 12), cell(cd, "phaseList", "2.1", 13)));

		// Selecting phase 1.2 with executeThresholds switches to the setThresholds card, filled
		// with that phase's current limits.
		cd = open("PhaseOverviewController", "phaseOverview", appliance, "phaseList=1.2", "executeThresholds");
		assertEquals("setThresholds", cd.getCardId());
		assertEquals("2000", cd.getCardForm().getPropertyValue("currentOverAlarm"));

		// The four limits rise in order: under alarm < under warning < over warning < over alarm,
		// here 10 < 100 < 1500 < 1800. They are written as entered, as longs.
		cd = open("PhaseOverviewController", "setThresholds", appliance, "selectedItems=1.2", "currentUnderAlarm=10", "currentUnderWarning=100",
				"currentOverWarning=1500", "currentOverAlarm=1800", "executeSaveThresholds");
		assertEquals("phaseOverview", cd.getCardId());
		assertEquals(1800L, pdu.getCell("pduPhaseCurrentOverAlarm[1.2]"));
		assertEquals(10L, pdu.getCell("pduPhaseCurrentUnderAlarm[1.2]"));
	}

	@Test
	public void thresholdsOutOfOrderAreRefused() throws Exception
	{
		// An over warning of 1900 above the 1800 over alarm breaks the order. The card stays on
		// setThresholds with an error, and 1.1's over warning keeps 1600.
		ControllerData cd = open("PhaseOverviewController", "setThresholds", appliance, "selectedItems=1.1", "currentUnderAlarm=0",
				"currentUnderWarning=50", "currentOverWarning=1900", "currentOverAlarm=1800", "executeSaveThresholds");
		assertEquals("setThresholds", cd.getCardId());
		assertNotNull(cd.getDeckForm().getPropertyValue("errorMessage"));
		assertEquals(1600L, pdu.getCell("pduPhaseCurrentOverWarning[1.1]"));
	}

	@Test
	public void branchResetOnlySelected() throws Exception
	{
		// executeReset with no branch selected resets nothing, so 1.2 keeps 1283927.
		open("BranchOverviewController", "branchOverview", appliance, "executeReset");
		assertEquals(1283927L, pdu.getCell("pduBreakerEnergy[1.2]"));
		ControllerData cd = open("BranchOverviewController", "branchOverview", appliance, "branchList=1.1", "executeReset");
		// Energy is held in thousandths: 1283927 shows as 1283.927, and the reset 0 shows as
		// 0.000.
		assertEquals(0L, pdu.getCell("pduBreakerEnergy[1.1]"));
		assertEquals(Arrays.asList("230.1", "6.34", "0.000"),
				Arrays.asList(cell(cd, "branchList", "1.1", 2), cell(cd, "branchList", "1.1", 6), cell(cd, "branchList", "1.1", 13)));
		assertEquals("1283.927", cell(cd, "branchList", "1.2", 13));
	}

	@Test
	public void lineCurrentsInHundredths() throws Exception
	{
		ControllerData cd = open("LineOverviewController", "lineOverview", appliance);
		// Row 1.1 of lineList holds the label and the line name, then the currents with two
		// decimals.
		assertEquals(Arrays.asList("Line 1", "L1", "5.12", "4.62", "5.72", "6.32"), rows(cd, "lineList").get("1.1"));
	}

	@Test
	public void meteredOutletResetEnergy() throws Exception
	{
		// Resetting energy on 2.2 zeroes only its meter energy. 2.1 keeps 243.665, and 2.2's
		// minimum current stays 12.
		ControllerData cd = open("MeteredOutletOverviewController", "meteredOutletOverview", unitAt("2"), "meteredOutletList=2.2",
				"executeResetEnergy");
		assertEquals("[2.1, 2.2, 2.3, 2.4]", rows(cd, "meteredOutletList").keySet().toString());
		assertEquals(0L, pdu.getCell("pduOutletMeterEnergy[2.2]"));
		assertEquals("0.000", cell(cd, "meteredOutletList", "2.2", 13));
		assertEquals("243.665", cell(cd, "meteredOutletList", "2.1", 13));
		assertEquals(12L, pdu.getCell("pduOutletMeterCurrentMin[2.2]"));
	}

	@Test
	public void switchedOutletsPowerAndConfigure() throws Exception
	{
		// executeOff writes off to the selected outlet's switch state. Column 9 shows its power-on
		// action label, here Last state.
		ControllerData cd = open("SwitchedOutletOverviewController", "switchedOutletOverview", appliance, "switchedOutletList=1.2",
				"executeOff");
		assertEquals("off", pdu.getCell("pduOutletSwitchState[1.2]"));
		assertEquals("Last state", cell(cd, "switchedOutletList", "1.2", 9));

		// Configure without a selection stays on the overview. With 1.3,1.5 selected it moves to
		// configureSwitchedOutlets, which carries them as selectedItems.
		cd = open("SwitchedOutletOverviewController", "switchedOutletOverview", appliance, "executeConfigureOutlets");
		assertEquals("switchedOutletOverview", cd.getCardId());
		cd = open("SwitchedOutletOverviewController", "switchedOutletOverview", appliance, "switchedOutletList=1.3,1.5",
				"executeConfigureOutlets");
		assertEquals("configureSwitchedOutlets", cd.getCardId());
		assertEquals("1.3,1.5", cd.getDeckForm().getPropertyValue("selectedItems"));

		// The save writes poaAction and onDelay for the selected outlets and returns to the
		// overview, where 1.3's column 9 now reads Off.
		cd = open("SwitchedOutletOverviewController", "configureSwitchedOutlets", appliance, "selectedItems=1.3,1.5", "poaAction=off",
				"onDelay=7", "executeSaveOutlets");
		assertEquals("switchedOutletOverview", cd.getCardId());
		assertEquals("off", pdu.getCell("outletSwitchPoaAction[1.5]"));
		assertEquals(7L, pdu.getCell("outletSwitchOnDelay[1.3]"));
		assertEquals("Off", cell(cd, "switchedOutletList", "1.3", 9));
		assertNull(cd.getDeckForm().getPropertyValue("errorMessage"));
	}
}
