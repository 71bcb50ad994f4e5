/*
 * Host console commands for power metrics, traps and unit names (stand-in for the host's
 * metrics poller, trap receiver and rename): metrics <unit>, trap <enterprise> <specific> <generic>
 * [oid=value ...], rename <unit> <name>, pullname <unit>.
 */
package com.valtarex.dsview.console;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.power.AbsPowerMetricsFeature;
import com.valtarex.genericPduPlugin.nmms.pushpull.AbsPushPullFeature;
import com.valtarex.genericPduPlugin.nmms.traps.AbstractTrapSupport;
import com.valtarex.genericPduPlugin.pushpull.PushPullObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class MetricsTrapNameCommands
{
	public static void install(final HostConsole host)
	{
		host.addCommand("metrics", a -> {
			AbsPowerMetricsFeature pm = (AbsPowerMetricsFeature) host.feature(a.get(0), "PowerMetrics");
			Unit c = new Unit(host.controller(a.get(0))), t = new Unit(host.unit(a.get(0)));
			if (t.isTargetDevice())
				return pm.getSingleOutletPower(c, t, new HashMap());
			List<String> lines = new ArrayList<String>();
			lines.add("dataProperties: " + pm.getPduDataProperties(c, t, new HashMap()));
			lines.add("overall: " + pm.getPduOverallPower(c, t, new HashMap()));
			lines.add("phases: " + pm.getPduPhasePower(c, t, new HashMap()));
			lines.add("banks: " + pm.getPduBankPower(c, t, new HashMap()));
			lines.add("outlets: " + pm.getPduOutletPower(c, t, new HashMap()));
			lines.add("sensors: " + pm.getPduSensorData(c, t, new HashMap()));
			return lines;
		});
		host.addCommand("trap", a -> {
			Map unit = host.unit(host.unitNames().iterator().next());
			Map varBindings = new LinkedHashMap();
			for (String vb : a.subList(3, a.size()))
			{
				String[] kv = vb.split("=", 2);
				varBindings.put("." + kv[0].replaceFirst("^\\.", ""), kv[1].matches("-?\\d+") ? (Object) Long.valueOf(kv[1]) : kv[1]);
			}
			Map n = new HashMap();
			n.put("AvctUnit", unit);
			n.put("AvctEnterpriseId", a.get(0).replaceFirst("^\\.", ""));
			n.put("AvctSpecificId", Integer.valueOf(a.get(1)));
			n.put("AvctGenericId", Integer.valueOf(a.get(2)));
			n.put("AvctSnmpVarBindings", varBindings);
			n.put("AvctTimeStamp", System.currentTimeMillis());
			Map event = ((AbstractTrapSupport) host.feature((String) unit.get("AvctName"), "Traps")).getEventMapFromNotification(n);
			if (event == null)
				return null;
			Map shown = new TreeMap(event);
			shown.put("AvctEventUnit", unit.get("AvctName"));
			if (event.get("AvctEventArgs") != null)
				shown.put("AvctEventArgs", Arrays.asList((Object[]) event.get("AvctEventArgs")));
			return shown;
		});
		host.addCommand("rename", a -> {
			PushPullObject po = pushPullObject(host, a.get(0), a.get(1));
			PluginSnmpConnection conn = new PluginSnmpConnection(new Unit(host.controller(a.get(0))));
			try
			{
				po.pushName(conn);
			} finally
			{
				conn.closeConnection();
			}
			return "pushed " + a.get(1) + " to " + entity(host, a.get(0));
		});
		host.addCommand("pullname", a -> {
			PushPullObject po = pushPullObject(host, a.get(0), null);
			PluginSnmpConnection conn = new PluginSnmpConnection(new Unit(host.controller(a.get(0))));
			try
			{
				return po.pullName(conn);
			} finally
			{
				conn.closeConnection();
			}
		});
	}

	/** The entity string the host builds from the unit's connection path: appliance:pdu[:outlet]. */
	static String entity(HostConsole host, String name) throws Exception
	{
		Unit u = new Unit(host.unit(name));
		return host.controller(name).get("AvctName") + ":" + u.getPduIndex() + (u.isTargetDevice() ? ":" + u.getTargetIndex() : "");
	}

	private static PushPullObject pushPullObject(HostConsole host, String name, String newName) throws Exception
	{
		PushPullObject po = ((AbsPushPullFeature) host.feature(name, "PushPull")).getPushObject(new Unit(host.controller(name)),
				entity(host, name), newName);
		if (po == null)
			throw new IllegalArgumentException("No push/pull object for " + entity(host, name));
		return po;
	}
}
