/*
 * Host console commands for the host's operations (stand-in for the host's operation menu):
 * ops <unit>, op <operationId> <unit>, state <outlet>, status <appliance>.
 */
package com.valtarex.dsview.console;

import java.util.LinkedHashMap;
import java.util.Map;

import com.valtarex.genericPduPlugin.genericPduPluginOperationInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.status.AbsUnitStatusFeature;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class OperationCommands
{
	/** The operations the host offers. */
	public static final String[] OPERATIONS = { "avctDelete", "avctResync", "avctSecureEnable", "avctSecureDisable",
			"genericPduPowerOn", "genericPduPowerOff", "genericPduPowerCycle", "avctPowerOn", "avctPowerOff", "avctPowerCycle",
			"avctDataMonitoring", "multiThresholds" };

	public static void install(final HostConsole host)
	{
		final genericPduPluginOperationInterface ops = host.getPlugin().getOperationInterface();
		host.addCommand("ops", a -> {
			Map supported = new LinkedHashMap();
			for (String op : OPERATIONS)
				supported.put(op, ops.isOperationSupportedByElement(op, host.unit(a.get(0))));
			return supported;
		});
		host.addCommand("op", a -> ops.isOperationSupportedByElement(a.get(0), host.unit(a.get(1)))
				? ops.performOperation(a.get(0), host.controller(a.get(1)), host.unit(a.get(1))) : a.get(0) + " is not supported by " + a.get(1));
		host.addCommand("state", a -> ops.getPowerState(host.controller(a.get(0)), host.unit(a.get(0))));
		host.addCommand("status", a -> ((AbsUnitStatusFeature) host.feature(a.get(0), "UnitStatus"))
				.getStatusInformation(new Unit(host.unit(a.get(0)))));
	}
}
