/*
 * Feeds notification maps, shaped as the host delivers decoded SNMP traps, to the Traps feature,
 * then checks the event name and arguments that come back. The feature is found once through
 * NmmService by sysObjectId, after a HostConsole has loaded the plugin. event() builds each
 * notification from an enterprise OID, the generic and specific ids, and alternating OID and value
 * pairs.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valtarex.dsview.console.HostConsole;
import com.valtarex.genericPduPlugin.nmms.traps.AbstractTrapSupport;
import com.valtarex.genericPduPlugin.services.NmmService;

/** Traps as the host hands them over after decoding: no PDU needed. */
public class TrapTest
{
	private static final String TRAPS = "1.3.6.1.4.1.21239.5.2.1.32767.0", PDU = ".1.3.6.1.4.1.21239.5.2.3.1.1.";
	private static AbstractTrapSupport traps;

	@BeforeClass
	public static void loadPlugin() throws Exception
	{
		// The console is created only so that it loads the plugin; its output goes to a buffer
		// that is thrown away.
		new HostConsole(GeistRackPduPlugin.class.getName(), new PrintStream(new ByteArrayOutputStream()));
		traps = (AbstractTrapSupport) NmmService.getInstance().findNmmBySysObjectId("1.3.6.1.4.1.21239.5.2").getFeatureInterface("Traps");
	}

	private static Map event(String enterprise, int genericId, int specificId, Object... oidValues) throws Exception
	{
		Map varBindings = new LinkedHashMap();
		// oidValues alternates OID and value, and LinkedHashMap keeps the pairs in the order
		// given; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < oidValues.length; i += 2)
			varBindings.put(oidValues[i], oidValues[i + 1]);
		Map n = new HashMap();
		n.put("AvctUnit", new HashMap());
		n.put("AvctSpecificId", specificId);
		n.put("AvctGenericId", genericId);
		n.put("AvctSnmpVarBindings", varBindings);
		n.put("AvctTimeStamp", 1000L);
		n.put("AvctEnterpriseId", enterprise);
		return traps.getEventMapFromNotification(n);
	}

	@Test
	public void pduAvailabilityTrapBecomesEvent() throws Exception
	{
		Map e = event(TRAPS, 6, 10305, PDU + "5.1", 1L, ".1.3.6.1.4.1.21239.5.2.1.32767.1.1", 2L, ".1.3.6.1.2.1.1.5.0", "rack-a1",
				PDU + "4.1", "Main");
		// The event name keeps the enterprise OID after its first seven arcs (5.2.1.32767.0) and
		// appends the specific id 10305.
		assertEquals("geist.5.2.1.32767.0.10305", e.get("AvctEventName"));
		assertArrayEquals(new String[] { "Available", "2", "rack-a1", "Main" }, (String[]) e.get("AvctEventArgs"));
	}

	@Test
	public void convertersOtherEnterpriseAndUnknownTrap() throws Exception
	{
		Map e = event(TRAPS, 6, 10309, PDU + "9.1", 3060L, ".1.3.6.1.4.1.21239.5.2.1.32767.1.2", 4L);
		// 3060 is shown as 3.060, in thousandths, and 4 becomes a state label; the four arguments
		// that have no binding are empty strings.
		assertArrayEquals(new String[] { "3.060", "High alarm", "", "", "", "" }, (String[]) e.get("AvctEventArgs"));
		// An enterprise the feature does not handle gives null instead of an event.
		assertNull(event("1.3.6.1.4.1.9999.1", 6, 10305, PDU + "5.1", 1L));
		// An unknown specific id still gives an event, but with two empty arguments even though
		// bindings were sent.
		assertArrayEquals(new String[] { "", "" }, (String[]) event(TRAPS, 6, 19999, PDU + "5.1", 1L, PDU + "4.1", "x").get("AvctEventArgs"));
	}

	@Test
	public void genericTrapFromThePdu() throws Exception
	{
		// Generic id 0, the SNMP coldStart trap, sent with the PDU's sysObjectId as enterprise
		// maps to avctColdStart.
		assertEquals("avctColdStart", event("1.3.6.1.4.1.21239.5.2", 0, 0).get("AvctEventName"));
	}
}
