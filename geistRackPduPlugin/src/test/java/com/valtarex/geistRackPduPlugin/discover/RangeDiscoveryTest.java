/*
 * Checks range discovery. The IPv6 loopback with prefix 128 returns the units the host already
 * knows, in the same order. An empty network string is refused with a DSViewException.
 */
package com.valtarex.geistRackPduPlugin.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.geistRackPduPlugin.PduTestSupport;

public class RangeDiscoveryTest extends PduTestSupport
{
	@Test
	public void rangeFindsTheSimulatedPduOverAidp() throws Exception
	{
		List<String> byAddress = new ArrayList<String>(host.unitNames());
		assertEquals(byAddress, host.discoverRange("::1", "128", "public", "private"));
		// The address is stored in its expanded form, not as ::1.
		assertEquals("0:0:0:0:0:0:0:1", host.unit(appliance).get("AvctAddress"));
	}

	@Test
	public void emptyNetworkIsRefused() throws Exception
	{
		try
		{
			host.discoverRange("", "64", "public", "private");
			fail("discovered without a network");
		} catch (DSViewException e)
		{
			assertEquals("No IPV6 Range passed", e.getMessage());
		}
	}
}
