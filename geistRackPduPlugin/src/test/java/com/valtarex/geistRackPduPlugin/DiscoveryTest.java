/*
 * Checks what discovering the simulated PDU leaves in the host: the appliance, its cascade PDU and
 * its outlet units, with their categories, connections and extended properties. Discovery must
 * refuse old firmware and an unknown system object id. Enrollment and version information are
 * checked for the real address and for an address nothing answers on.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.nmms.info.AbsInfoFeature;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public class DiscoveryTest extends PduTestSupport
{
	/**
	 * Extended properties of the named unit, where the plug-in keeps its PDU-specific flags and
	 * indexes.
	 */
	private static Map ext(String unit)
	{
		return (Map) host.unit(unit).get("AvctExtendedProperties");
	}

	private static Map connection(String unit)
	{
		// First connection of the unit; callers assume every unit checked has at least one.
		return (Map) ((List) host.unit(unit).get("AvctConnections")).get(0);
	}

	@Test
	public void discoversApplianceCascadeAndOutlets()
	{
		assertEquals("Geist IMD - GS1A2B3C4D", appliance);
		assertEquals(14, host.unitNames().size());
		assertEquals("1", host.unit(appliance).get("AvctCategory"));
		assertEquals("5", ((Map) host.unit(appliance).get("AvctProperties")).get("mibMajorVer"));
		assertEquals("true", ext(appliance).get("genericPduSwitched"));
		assertEquals("true", ext(appliance).get("genericPduMonitored"));
		assertNull(ext(appliance).get("genericCascadeSwitched"));

		// Index "2" names the cascaded PDU; its connection's port number must also be 2.
		String cascade = unitAt("2");
		assertEquals("3", host.unit(cascade).get("AvctCategory"));
		assertEquals(4, connection(cascade).get("AvctConnectionType"));
		assertEquals(2, connection(cascade).get("AvctPortNumber"));

		// An outlet's unit name is "Outlet", its number, " - " and the part of the appliance name
		// after " - ".
		assertEquals("Outlet 1 - GS1A2B3C4D", unitAt("1.1"));
		assertEquals(3, connection(unitAt("1.3")).get("AvctConnectionType"));
		assertEquals(100, connection(unitAt("2.1")).get("AvctConnectionType"));
		assertEquals(cascade, connection(unitAt("2.1")).get("AvctParent"));
	}

	@Test
	public void refusesOldFirmwareAndUnknownSysObjectId() throws Exception
	{
		// Each change is undone in a finally block, because the simulator is shared by every test
		// in the class.
		pdu.setCell("productVersion", "4.2.0");
		try
		{
			assertRefused();
		} finally
		{
			pdu.setCell("productVersion", "5.3.1");
		}
		Object sysObjectId = pdu.getCell("sysObjectID");
		pdu.setCell("sysObjectID", "1.3.6.1.4.1.21239.9.9");
		try
		{
			assertRefused();
		} finally
		{
			pdu.setCell("sysObjectID", sysObjectId);
		}
	}

	private void assertRefused() throws Exception
	{
		try
		{
			// Discovery of the altered simulator must throw.
			host.discover("127.0.0.1", "public", "private");
			fail("discovered a unit that must be refused");
		} catch (DSViewException e)
		{
			// The refusal must be a DSViewException whose cause is an NmmOperationException with
			// code 101.
			assertEquals(101, ((NmmOperationException) e.getCause()).getCode());
		}
	}

	@Test
	public void enrollAndVersionInformation() throws Exception
	{
		Map enrolled = host.getPlugin().getConfigInterface().enroll(host.unit(appliance), new HashMap());
		assertEquals("avctUnit", enrolled.get("AvctClassification"));
		AbsInfoFeature info = (AbsInfoFeature) host.feature(appliance, "Info");
		Map versions = info.getVersionInformation(host.unit(appliance), host.unit(appliance));
		assertEquals("5.3.1", ((Map) versions.get("AvctVersions")).get("AvctVersionApp"));
		// A copy pointed at an address with no simulator still returns a result, classified
		// avctData and without AvctVersions.
		Map unreachable = new HashMap(host.unit(appliance));
		unreachable.put("AvctAddress", "127.0.0.2");
		versions = info.getVersionInformation(unreachable, unreachable);
		assertEquals("avctData", versions.get("AvctClassification"));
		assertFalse(versions.containsKey("AvctVersions"));
	}
}
