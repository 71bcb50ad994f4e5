/*
 * Decides whether an operation applies to a given PDU element. The decision depends on whether the
 * element is an appliance, a cascade device or a target outlet, and on whether it is switched or
 * monitored. Four management operations are accepted for any element without building a Unit. Any
 * other element kind supports nothing, and an NmmOperationException raised while building the Unit
 * is rethrown as a DSViewException.
 */
package com.valtarex.geistRackPduPlugin;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.genericPduPlugin;
import com.valtarex.genericPduPlugin.genericPduPluginOperationInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.Map;

public class GeistPluginOperationInterface extends genericPduPluginOperationInterface
{

	public GeistPluginOperationInterface(genericPduPlugin myAddOnNmm)
	{
		super(myAddOnNmm);
	}

	public boolean isOperationSupportedByElement(String szOperationId, Map entityMap) throws DSViewException
	{
		// Note if we add operations that ARE target, or element specific, then
		// we need to mod this method

		Trace.logInfo("genericPduPluginOperationInterface", "isOperationSupportedByElement called");

		// These four are accepted before any Unit is built, so they succeed even when the entity
		// map cannot be turned into a unit.
		if (szOperationId.equals("avctDelete") || szOperationId.equals("avctResync") || szOperationId.equals("avctSecureEnable")
		|| szOperationId.equals("avctSecureDisable")) return true;

		try
		{
			// A Unit built without a controller is used only to classify the element; appliances
			// are then rebuilt from the full entity map before their switched and cascade checks.
			Unit unit = new Unit(null, entityMap);
			if (unit.isAppliance())
			{
				unit = new Unit(entityMap);
				if (unit.isSwitchedPDU() && (szOperationId.equals("genericPduPowerOff") || szOperationId.equals("genericPduPowerOn") || // power
																																						// operations
						szOperationId.equals("genericPduPowerCycle")))
					return (true);
				else if (unit.isSwitchedPDU() && (szOperationId.equals("avctPowerOn") || szOperationId.equals("avctPowerOff") || szOperationId.equals("avctPowerCycle")))
					return (true);// power operations
				else if (unit.hasSwitchedCascade() && (szOperationId.equals("avctPowerOn") || szOperationId.equals("avctPowerOff") || szOperationId.equals("avctPowerCycle")))
					return (true);// power operations
				else if (szOperationId.equals("avctDataMonitoring")) return (true);
				else return (false);
			}
			else if (unit.isCascadeDevice())
			{
				if (unit.isSwitchedPDU() && (szOperationId.equals("genericPduPowerOff") || szOperationId.equals("genericPduPowerOn") || // power
																																						// operations
						szOperationId.equals("genericPduPowerCycle")))
					return (true);
				else if (unit.isSwitchedPDU() && (szOperationId.equals("avctPowerOn") || szOperationId.equals("avctPowerOff") || szOperationId.equals("avctPowerCycle")))
					return (true);// power operations
				else if (szOperationId.equals("avctDataMonitoring")) return (true);
				else return (false);
			}
			else if (unit.isTargetDevice())
			{
				// Outlets allow power operations only if switched. Data monitoring and
				// multiThresholds require a monitored outlet, and multiThresholds is matched
				// case-insensitively.
				if (unit.isSwitchedOutlet() && (szOperationId.equals("avctPowerOn") || szOperationId.equals("avctPowerOff") || szOperationId.equals("avctPowerCycle")))
					return (true);// power
													// operations
				else if (szOperationId.equals("avctDataMonitoring") && unit.isMonitoredOutlet()) return (true);
														else if (szOperationId.equalsIgnoreCase("multiThresholds") && unit.isMonitoredOutlet()) return true;
				else return (false);
			}
			else
			{
				// must be some other new unit type, not supported
				return (false);
			}
		} catch (NmmOperationException noe)
		{
			throw new DSViewException("Unable to check operation", noe);
		}
	}

}
