/*
 * Stand-in for the generic PDU framework's Power feature base (one outlet target).
 */
package com.valtarex.genericPduPlugin.nmms.power;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.protocols.snmp.SnmpOperationException;

public abstract class AbsPowerFeature
{
	public abstract void powerOn(Unit controller, Unit target) throws NmmOperationException;

	public abstract void powerOff(Unit controller, Unit target) throws NmmOperationException;

	public abstract void powerCycle(Unit controller, Unit target) throws NmmOperationException;

	public abstract int getPowerState(Unit controller, Unit target) throws NmmOperationException;

	/** Writes controlVar[target's outlet index] = value on the controller. */
	protected void setPowerState(Unit controller, Unit target, String controlVar, String value) throws NmmOperationException
	{
		PluginSnmpConnection conn = new PluginSnmpConnection(controller);
		try
		{
			conn.getMibAccess().set(controlVar + "[" + target.getTargetIndex() + "]", value);
		} catch (SnmpOperationException soe)
		{
			throw new NmmCommunicationException(soe);
		} finally
		{
			conn.closeConnection();
		}
	}
}
