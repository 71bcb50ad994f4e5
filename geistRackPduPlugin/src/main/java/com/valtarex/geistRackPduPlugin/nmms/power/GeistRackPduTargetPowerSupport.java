/*
 * Reads and sets the power of a single outlet on top of the generic power feature base class. The
 * three power commands pass the outlet control variable and the value "on", "off" or "reboot" to
 * the inherited setPowerState. getPowerState reads the same control variable at the target's
 * outlet index and turns its text into a numeric code.
 */
package com.valtarex.geistRackPduPlugin.nmms.power;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.power.AbsPowerFeature;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;

public class GeistRackPduTargetPowerSupport extends AbsPowerFeature {
	
	@Override
	public void powerOn(Unit cu,Unit tu) throws NmmOperationException {
		
		setPowerState(cu,tu,"pduOutletSwitchControl","on");
	}

	@Override
	public void powerOff(Unit cu,Unit tu) throws NmmOperationException {
		
		setPowerState(cu,tu,"pduOutletSwitchControl","off");
	}

	@Override
	public void powerCycle(Unit cu,Unit tu) throws NmmOperationException {
		
		setPowerState(cu,tu,"pduOutletSwitchControl","reboot");
	}
	/**
	 * Returns 0 when the target has no outlet index or the text matches none of the known values,
	 * and -1 for "unavailable". The "on2off" and "off2on" prefix tests run before the exact
	 * matches, and both "off2on" and "rebootOff" map to 5. Errors are logged and rethrown as
	 * NmmOperationException, while errors on closing the session are ignored.
	 */
	@Override
	public int getPowerState(Unit controller, Unit target) throws NmmOperationException {
	    int nState=0;
        PluginSnmpConnection session = null;
        try{
        	
            session = new PluginSnmpConnection(controller);
            String outletIdx=target.getTargetIndex();
            if(outletIdx!=null)
            {
                Object state=session.get("pduOutletSwitchControl[" +outletIdx+"]");
                String stateStr=state.toString();
                
		if (stateStr.toLowerCase().startsWith("on2off")) {
			nState = 4;
		}else if (stateStr.toLowerCase().startsWith("off2on")) {
			nState = 5;
		}else if ("on".equalsIgnoreCase(stateStr)) {
			nState = 1;
		}else if ("off".equalsIgnoreCase(stateStr)) {
			nState = 2;
		}
			else if ("rebootOn".equalsIgnoreCase(stateStr)) {
			nState = 6;
		}else if ("rebootOff".equalsIgnoreCase(stateStr)) {
			nState = 5;
		}else if ("unavailable".equalsIgnoreCase(stateStr)) {
				nState = -1;
		}

            }
        }catch(Exception ex)
        {
        	Trace.logError("geistRackPduTargetPowerSupport:getPowerState", "Error Establishing a network session" + controller.getName(), ex);
        	throw new NmmOperationException(ex);
        }finally{
        	if(session!=null)
        	{
        		try{
        			session.closeConnection();
        		}catch(Exception ex){
        		}
        	}
        }
        return nState;
	}
	
}
