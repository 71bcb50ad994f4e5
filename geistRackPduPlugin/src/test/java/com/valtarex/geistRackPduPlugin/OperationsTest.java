/*
 * Checks the plug-in's operation interface on the simulated PDU: which operations each kind of
 * unit reports as supported, switching one outlet or a whole PDU, and secure mode. Every operation
 * runs with the host's controller and unit maps for the named unit, and all tests share one
 * simulator.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.valtarex.dsview.console.OperationCommands;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.geistRackPduPlugin.nmms.enrollment.SecureModeOperation;
import com.valtarex.genericPduPlugin.genericPduPluginOperationInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

/** The host's operations on the simulated PDU through the plug-in's operation interface. */
public class OperationsTest extends PduTestSupport
{
	private static genericPduPluginOperationInterface ops()
	{
		return host.getPlugin().getOperationInterface();
	}

	private static Map run(String operationId, String unit) throws Exception
	{
		return ops().performOperation(operationId, host.controller(unit), host.unit(unit));
	}

	private static String supported(String unit) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// Asks about every operation the console knows, in its listed order. The replace removes
		// the four listed operations only when they appear as one run in that order.
		for (String op : OperationCommands.OPERATIONS)
			if (ops().isOperationSupportedByElement(op, host.unit(unit)))
				sb.append(' ').append(op);
		return sb.toString().replace(" avctDelete avctResync avctSecureEnable avctSecureDisable", "").trim();
	}

	@Test
	public void operationsEachKindOfUnitSupports() throws Exception
	{
		// The appliance supports PDU-wide and unit power operations, the cascade PDU only
		// monitoring, a local outlet power and thresholds, and a cascade outlet monitoring and
		// thresholds.
		assertEquals("genericPduPowerOn genericPduPowerOff genericPduPowerCycle avctPowerOn avctPowerOff avctPowerCycle avctDataMonitoring",
				supported(appliance));
		assertEquals("avctDataMonitoring", supported(unitAt("2")));
		assertEquals("avctPowerOn avctPowerOff avctPowerCycle avctDataMonitoring multiThresholds", supported(unitAt("1.3")));
		assertEquals("avctDataMonitoring multiThresholds", supported(unitAt("2.1")));
	}

	@Test
	public void applianceOfUnknownTypeCannotBeChecked() throws Exception
	{
		Map entity = new HashMap(host.unit(appliance));
		entity.put("AvctType", "noSuchType");
		try
		{
			// An unknown AvctType must make the support check fail with DSViewException and this
			// exact message.
			ops().isOperationSupportedByElement("avctPowerOn", entity);
			fail("no exception");
		} catch (DSViewException e)
		{
			assertEquals("Unable to check operation", e.getMessage());
		}
	}

	@Test
	public void switchesOneOutlet() throws Exception
	{
		String outlet = unitAt("1.3");
		run("avctPowerOff", outlet);
		// getPowerState must give 2 after off and 1 after on.
		assertEquals(2, ops().getPowerState(host.controller(outlet), host.unit(outlet)));
		run("avctPowerOn", outlet);
		assertEquals(1, ops().getPowerState(host.controller(outlet), host.unit(outlet)));
	}

	@Test
	public void switchesWholePduOffWaitingForEveryOutlet() throws Exception
	{
		// The result maps each outlet index, "1.1" to "1.8", to its state; every one must already
		// read off when the call returns.
		Map result = run("genericPduPowerOff", appliance);
		for (int i = 1; i <= 8; i++)
			assertEquals("1." + i, "off", result.get("1." + i));
	}

	@Test
	public void secureModeSetsTheSecurityModeOfTheUnit() throws Exception
	{
		run("avctSecureEnable", appliance);
		// Enabling must set the simulator's security mode cell to secure, and disabling must set
		// it to trustall.
		assertEquals("secure", pdu.getCell("lgpAgentSecurityMode"));
		run("avctSecureDisable", appliance);
		assertEquals("trustall", pdu.getCell("lgpAgentSecurityMode"));
	}

	@Test(expected = NmmOperationException.class)
	public void secureModeWithoutItsPropertiesFails() throws Exception
	{
		// Enrolling with empty Properties must throw NmmOperationException.
		new SecureModeOperation().enroll(new Unit(host.unit(appliance)), true, new Properties());
	}
}
