/*
 * Exercises the PowerMetrics feature on the test PDU. A monitored PDU yields its data properties
 * plus overall, phase, bank, outlet, sensor and single-outlet maps. A PDU without the monitored
 * flag yields only its data properties, and null for each power query. Results are maps keyed by
 * index strings, with one nested map per phase, bank, outlet or sensor metric.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.power.AbsPowerMetricsFeature;

public class PowerMetricsTest extends PduTestSupport
{
	private static AbsPowerMetricsFeature metrics() throws Exception
	{
		// The feature is looked up again on every call through the host's feature lookup by name.
		return (AbsPowerMetricsFeature) host.feature(appliance, "PowerMetrics");
	}

	@Test
	public void meteredPduGivesAllSixMaps() throws Exception
	{
		// c wraps the controller (the appliance) and t the unit being asked about; every query
		// takes both.
		Unit c = new Unit(host.controller(appliance)), t = new Unit(host.unit(appliance));
		Map info = new HashMap();
		Map props = metrics().getPduDataProperties(c, t, info);
		assertEquals("GRP-24O-3PH", props.get("AvctDataPropertyModel"));
		assertEquals("8", props.get("AvctDataPropertyNumOutlets"));
		Map overall = metrics().getPduOverallPower(c, t, info);
		assertEquals("230.1", overall.get("avctPowerVoltsRead")); // (2301 + 2298 + 2304) / 3 tenths
		assertEquals("13.87", overall.get("avctPowerAmps"));
		assertEquals("3060", overall.get("avctPowerWattsRead"));
		assertEquals("4.8", ((Map) metrics().getPduPhasePower(c, t, info).get("2")).get("avctPowerAmps"));
		assertEquals("6.34", ((Map) metrics().getPduBankPower(c, t, info).get("1")).get("avctPowerAmps"));
		assertEquals("332", ((Map) metrics().getPduOutletPower(c, t, info).get("1.1.3")).get("avctPowerWattsRead"));
		assertEquals("22.5", ((Map) metrics().getPduSensorData(c, t, info).get("avctEnvTempC")).get("1"));
		// For a single outlet, t is the outlet's own unit, found by path 1.3, rather than the
		// PDU's.
		Map outlet = metrics().getSingleOutletPower(c, new Unit(host.unit(unitAt("1.3"))), info);
		assertEquals("1.5", outlet.get("avctPowerAmps"));
		assertEquals("avctOnline", outlet.get("avctPowerPduStatus"));
	}

	@Test
	public void unmonitoredPduAndOutletWithoutVoltsGiveNull() throws Exception
	{
		// Both the unit map and its extended properties are copied before editing, because a
		// HashMap copy is shallow; removing the flag from the original would change the unit that
		// other tests see.
		Map cascade = new HashMap(host.unit(unitAt("2")));
		Map ext = new HashMap((Map) cascade.get("AvctExtendedProperties"));
		ext.remove("genericPduMonitored");
		cascade.put("AvctExtendedProperties", ext);
		Unit c = new Unit(host.controller(appliance)), t = new Unit(cascade);
		// Puts 6 receptacles on circuit 2.1, so OutletsPerCircuit can be checked as read from the
		// PDU.
		pdu.setCell("branchReceptacalCount[2.1]", "6");
		// info may be null here, whereas the first test passes an empty map.
		Map props = metrics().getPduDataProperties(c, t, null);
		assertEquals("GRP-12O-1PH", props.get("AvctDataPropertyModel"));
		assertEquals("6", props.get("AvctDataPropertyOutletsPerCircuit"));
		assertNull(metrics().getPduOverallPower(c, t, null));
		assertNull(metrics().getPduPhasePower(c, t, null));
		assertNull(metrics().getPduBankPower(c, t, null));
		assertNull(metrics().getPduOutletPower(c, t, null));
		assertNull(metrics().getPduSensorData(c, t, null));
		assertNull(metrics().getSingleOutletPower(c, new Unit(host.unit(unitAt("1.8"))), null));
	}
}
