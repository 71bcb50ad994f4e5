/*
 * Stand-in for the generic PDU framework's operation interface: hands each host operation to
 * the NMM feature that does it (Power, PowerPduControl, SecureMode); the plug-in says which
 * operations a unit supports.
 */
package com.valtarex.genericPduPlugin;

import java.util.Map;
import java.util.TreeMap;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.enrollment.SecureModeOperation;
import com.valtarex.genericPduPlugin.nmms.interfaces.PowerPduControlFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.power.AbsPowerFeature;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.protocols.snmp.SnmpOperationException;

public abstract class genericPduPluginOperationInterface
{
	protected genericPduPlugin m_plugin;

	public genericPduPluginOperationInterface(genericPduPlugin plugin)
	{
		m_plugin = plugin;
	}

	public abstract boolean isOperationSupportedByElement(String operationId, Map entityMap) throws DSViewException;

	/**
	 * Runs operationId on the target (the controller itself for appliance operations); the
	 * result map carries AvctClassification and AvctOperationId, and after a whole-PDU operation
	 * each outlet's state read back (outlet index -> state).
	 */
	public Map performOperation(String operationId, Map controllerMap, Map targetMap) throws DSViewException
	{
		Map result = new TreeMap();
		try
		{
			Unit controller = new Unit(controllerMap);
			Unit target = new Unit(targetMap != null ? targetMap : controllerMap);
			Nmm nmm = controller.getNmm();
			if (operationId.startsWith("avctSecure"))
			{
				SecureModeOperation smo = (SecureModeOperation) require(nmm, "SecureMode");
				smo.enroll(controller, operationId.equals("avctSecureEnable"), nmm.getFeatureProperties("SecureMode"));
			}
			else if (operationId.startsWith("avctPower") && target.isTargetDevice())
			{
				AbsPowerFeature power = (AbsPowerFeature) require(nmm, "Power");
				if (operationId.equals("avctPowerOn"))
					power.powerOn(controller, target);
				else if (operationId.equals("avctPowerOff"))
					power.powerOff(controller, target);
				else
					power.powerCycle(controller, target);
			}
			else if (operationId.startsWith("avctPower") || operationId.startsWith("genericPduPower"))
			{
				PowerPduControlFeatureInterface power = (PowerPduControlFeatureInterface) require(nmm, "PowerPduControl");
				if (operationId.endsWith("PowerOn"))
					power.powerOn(controller, target);
				else if (operationId.endsWith("PowerOff"))
					power.powerOff(controller, target);
				else
					power.powerCycle(controller, target);
				PluginSnmpConnection conn = new PluginSnmpConnection(controller);
				try
				{
					result.putAll(conn.getMibAccess().walk(power.getStatusVariable(), ""));
				} catch (SnmpOperationException soe)
				{
					throw new NmmCommunicationException(soe);
				} finally
				{
					conn.closeConnection();
				}
			}
			else
				throw new DSViewException("Unsupported operation " + operationId);
		} catch (NmmOperationException noe)
		{
			throw new DSViewException("Operation " + operationId + " failed: " + noe.getMessage(), noe);
		}
		result.put("AvctClassification", "avctOperation");
		result.put("AvctOperationId", operationId);
		return result;
	}

	/** The power state of an outlet target through the NMM's Power feature. */
	public int getPowerState(Map controllerMap, Map targetMap) throws DSViewException
	{
		try
		{
			Unit controller = new Unit(controllerMap);
			return ((AbsPowerFeature) require(controller.getNmm(), "Power")).getPowerState(controller, new Unit(targetMap));
		} catch (NmmOperationException noe)
		{
			throw new DSViewException("Power state failed: " + noe.getMessage(), noe);
		}
	}

	private Object require(Nmm nmm, String feature) throws NmmOperationException
	{
		Object fi = nmm.getFeatureInterface(feature);
		if (fi == null)
			throw new NmmOperationException("No " + feature + " feature in " + nmm.getId("uniqueId"));
		return fi;
	}
}
