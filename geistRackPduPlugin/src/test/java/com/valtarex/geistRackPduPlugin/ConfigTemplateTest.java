/*
 * Exercises the configuration-template round trip through the plug-in's config interface against
 * the class-wide simulator. pull reads a template, changed edits three of its properties, and push
 * sends the result with a replacement or provisioning reason. Replacement is expected to write the
 * label, the delay and the community; provisioning writes only the community. Each test stores the
 * read community it relies on first, because earlier tests may have changed it.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.external.nmmapi.DSViewException;

public class ConfigTemplateTest extends PduTestSupport
{
	/**
	 * Returns the pulled template as UTF-8 text after checking the file type the plug-in reports
	 * for it.
	 */
	private static String pull() throws Exception
	{
		Map file = new HashMap();
		file.put("AvctFileCategory", "avctConfigTemplate");
		Map result = host.getPlugin().getConfigInterface().pullFile(host.controller(appliance), host.unit(appliance), file);
		assertEquals("geistConfigTemplate", result.get("AvctFileType"));
		return new String(((InputStream) result.get("AvctFileDataInputstream")).readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Any exception from pushFile becomes an AssertionError, so callers fail with the cause
	 * without having to declare it.
	 */
	private static Map push(String template, String reason)
	{
		Map file = new HashMap();
		file.put("AvctFileCategory", "avctConfigTemplate");
		file.put("AvctFilePushReason", reason);
		file.put("AvctFileDataInputstream", new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)));
		try
		{
			return host.getPlugin().getConfigInterface().pushFile(host.controller(appliance), host.unit(appliance), file);
		} catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds a property element exactly as retrieveTemplate writes it, attribute order included,
	 * so contains and replace match the pulled text.
	 */
	private static String prop(String id, String value)
	{
		return "<property propertyId=\"" + id + "\" value=\"" + value + "\"/>";
	}

	/**
	 * The read community the host holds for the appliance; pushes are expected to update it.
	 */
	private static String community()
	{
		return (String) ((Map) host.unit(appliance).get("AvctExtendedProperties")).get("AvctReadCommunity");
	}

	private static void storeCommunity(String community)
	{
		((Map) host.unit(appliance).get("AvctExtendedProperties")).put("AvctReadCommunity", community);
	}

	/** Changes PDU 2's label, outlet 1.3's on-delay and the read community in a pulled template. */
	private static String changed(String template, String label, String delay)
	{
		// Asserts that the template holds the current values first; otherwise replace would change
		// nothing and the later assertions would prove nothing.
		String pduLabel = prop("pduLabel[2]", pdu.getCell("pduMainLabel[2]").toString());
		String onDelay = prop("outletSwitchOnDelay[1.3]", pdu.getCell("outletSwitchOnDelay[1.3]").toString());
		assertTrue(template.contains(pduLabel) && template.contains(onDelay));
		// The community is swapped only when the template carries the stored value, which is why
		// each test stores "public" before pulling.
		return template.replace(pduLabel, prop("pduLabel[2]", label)).replace(onDelay, prop("outletSwitchOnDelay[1.3]", delay))
				.replace(prop("AvctReadCommunity", community()), prop("AvctReadCommunity", "private"));
	}

	@Test
	public void pullAndPushAsReplacement() throws Exception
	{
		storeCommunity("public");
		Map result = push(changed(pull(), "Cascade B", "7"), "avctFilePushReasonReplacement");
		// No result message means no section was refused.
		assertNull(result.get("avctFilePushResultMessage"));
		assertEquals("Cascade B", pdu.getCell("pduMainLabel[2]"));
		assertEquals(7L, pdu.getCell("outletSwitchOnDelay[1.3]"));
		assertEquals("private", community());
		String again = pull();
		assertTrue(again.contains(prop("pduLabel[2]", "Cascade B")) && again.contains(prop("AvctReadCommunity", "private")));
		// A property outside the edit, here a probe label, is still pulled after the push.
		assertTrue(again.contains(prop("t3hdSensorExtBLabel[1]", "Bottom Probe")));
	}

	@Test
	public void provisioningKeepsCloneOnlyKeys() throws Exception
	{
		storeCommunity("public");
		Object label = pdu.getCell("pduMainLabel[2]"), delay = pdu.getCell("outletSwitchOnDelay[1.3]");
		push(changed(pull(), "Provisioned", "9"), "avctFilePushReasonProvisioning");
		// Provisioning leaves the label and on-delay as they were, yet still writes the community.
		assertEquals(label, pdu.getCell("pduMainLabel[2]"));
		assertEquals(delay, pdu.getCell("outletSwitchOnDelay[1.3]"));
		assertEquals("private", community());
	}

	@Test
	public void badValueIsSkippedAndRefusedSectionIsNamed() throws Exception
	{
		// Three edits: a non-numeric on-delay for outlet 1.3, the value 4 for outlet 1.4, and
		// phase 2.1 relabelled together with an added row for phase 3.1.
		String template = pull().replace("outletSwitchOnDelay[1.3]\" value=\"", "outletSwitchOnDelay[1.3]\" value=\"soon")
				.replace(prop("outletSwitchOnDelay[1.4]", pdu.getCell("outletSwitchOnDelay[1.4]").toString()), prop("outletSwitchOnDelay[1.4]", "4"))
				.replace(prop("phaseLabel[2.1]", "L1-N"), prop("phaseLabel[2.1]", "X") + prop("phaseLabel[3.1]", "none"));
		Object delay = pdu.getCell("outletSwitchOnDelay[1.3]");
		Map result = push(template, "avctFilePushReasonReplacement");
		// The bad delay is skipped without a message, and outlet 1.4 in the same section still
		// gets 4. The phase section is named as refused, and its 2.1 label keeps its old value.
		assertEquals("These settings could not be written: Phase settings.", result.get("avctFilePushResultMessage"));
		assertEquals("L1-N", pdu.getCell("phaseLabel[2.1]"));
		assertEquals(delay, pdu.getCell("outletSwitchOnDelay[1.3]"));
		assertEquals(4L, pdu.getCell("outletSwitchOnDelay[1.4]"));
	}

	/** A PDU whose firmware version reads "5.3b": its MIB version does not parse. */
	@Test(expected = DSViewException.class)
	public void pushThatFailsIsAnError() throws Exception
	{
		// A copy of the controller whose MIB version parts are "5" and "3b" is passed as both
		// controller and unit. getMibVersion cannot parse "5.3b", and the push must surface that
		// as DSViewException.
		Map controller = new HashMap(host.controller(appliance)), properties = new HashMap();
		properties.put("mibMajorVer", "5");
		properties.put("mibMinorVer", "3b");
		controller.put("AvctProperties", properties);
		Map file = new HashMap();
		file.put("AvctFileCategory", "avctConfigTemplate");
		file.put("AvctFilePushReason", "avctFilePushReasonReplacement");
		file.put("AvctFileDataInputstream", new ByteArrayInputStream(pull().getBytes(StandardCharsets.UTF_8)));
		host.getPlugin().getConfigInterface().pushFile(controller, controller, file);
	}
}
