/*
 * Drives the rename and pullname console commands and checks which PDU label cell each one writes.
 * A PDU's rename goes to pduMainLabel. An outlet of a monitored PDU gets the meter label, with its
 * switch label left alone. Once the monitored flag is gone, the outlet gets the switch label
 * instead.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class PushPullTest extends PduTestSupport
{
	private static String run(String line)
	{
		// The shared output buffer is cleared first, so only this command's output is returned.
		out.reset();
		host.execute(line);
		return out.toString().trim();
	}

	@Test
	public void renamesCascadePduAndMeteredOutlet()
	{
		run("rename \"" + unitAt("2") + "\" \"Cascade B\"");
		assertEquals("Cascade B", pdu.getCell("pduMainLabel[2]"));
		run("rename \"" + unitAt("1.3") + "\" \"Web 2\"");
		assertEquals("Web 2", pdu.getCell("pduOutletMeterLabel[1.3]"));
		assertEquals("Web Server", pdu.getCell("pduOutletSwitchLabel[1.3]"));
		assertEquals("Web 2", run("pullname \"" + unitAt("1.3") + "\""));
	}

	@Test
	public void outletOfSwitchedOnlyPduGetsSwitchLabel()
	{
		// The flag is removed from the live extended properties map, not from a copy, so the
		// finally block puts it back for later tests.
		Map ext = (Map) host.unit(appliance).get("AvctExtendedProperties");
		ext.remove("genericPduMonitored");
		try
		{
			run("rename \"" + unitAt("1.4") + "\" \"DB 2\"");
			assertEquals("DB 2", pdu.getCell("pduOutletSwitchLabel[1.4]"));
			assertEquals("DB Server", pdu.getCell("pduOutletMeterLabel[1.4]"));
		} finally
		{
			ext.put("genericPduMonitored", "true");
		}
	}
}
