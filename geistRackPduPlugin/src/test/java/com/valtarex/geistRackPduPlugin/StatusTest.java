/*
 * Checks UnitStatus as the host asks for it. The PDU's status holds ConnectionStatus entries for
 * outlets and for cascade units. An outlet's status code follows its power state, and a stopped
 * PDU yields null.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.valtarex.genericPduPlugin.nmms.model.ConnectionStatus;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.model.UnitStatus;
import com.valtarex.genericPduPlugin.nmms.status.AbsUnitStatusFeature;

/** The UnitStatus feature on the simulated PDU, as the host asks for a unit's status. */
public class StatusTest extends PduTestSupport
{
	/**
	 * Indexes the connection entries by their index string; if an index repeats, the last entry
	 * wins.
	 */
	private static Map<String, ConnectionStatus> connections(UnitStatus status)
	{
		Map<String, ConnectionStatus> byIndex = new HashMap<String, ConnectionStatus>();
		for (ConnectionStatus cs : status.getConnectionStatus())
			byIndex.put(cs.getIndex(), cs);
		return byIndex;
	}

	@Test
	public void statusFollowsOutletStatesAndIsNullWhenThePduIsGone() throws Exception
	{
		AbsUnitStatusFeature feature = (AbsUnitStatusFeature) host.feature(appliance, "UnitStatus");
		Unit unit = new Unit(host.unit(appliance));
		UnitStatus status = feature.getStatusInformation(unit);
		assertEquals("1", status.getIndex());
		Map<String, ConnectionStatus> conns = connections(status);
		assertEquals("avctPower", conns.get("1.2").getType());
		// Code 2 for outlet 1.2 and code 3 for outlet 1.4 match the on and off states: switching
		// 1.2 off below turns its 2 into 3.
		assertEquals(2, conns.get("1.2").getStatus());
		assertEquals(3, conns.get("1.4").getStatus());
		assertEquals("avctSpc", conns.get("2").getType());

		String outlet = unitAt("1.2");
		// The power-off goes through the operation interface with the outlet's own controller and
		// unit maps, as the host would send it.
		host.getPlugin().getOperationInterface().performOperation("avctPowerOff", host.controller(outlet), host.unit(outlet));
		assertEquals(3, connections(feature.getStatusInformation(unit)).get("1.2").getStatus());

		pdu.stop();
		assertNull(feature.getStatusInformation(unit));
	}
}
