/*
 * Switches PDU outlets over SNMP and then waits until they report the requested state. powerOn,
 * powerOff and powerCycle each pass a state code (1, 2 or 3) to sendPowerCmds. sendPowerCmds opens
 * a connection to the controller unit and reads the whole outlet switch-state column. It then
 * writes the matching control string to every index that read returned, and polls the state column
 * until each pending outlet is confirmed or about five minutes pass. One result map, filled by the
 * send step and updated by the monitor step, records "pending", "failed" or the confirmed state
 * text for each outlet index.
 */
package com.valtarex.geistRackPduPlugin.nmms.power;

import com.valtarex.genericPduPlugin.nmms.interfaces.PowerPduControlFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.network.NmmSnmpConnection;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.protocols.snmp.MibMap;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeistRackPduPowerSupport implements PowerPduControlFeatureInterface
{
    
    public static final String TRACE_CONTEXT="GeistRackPduPowerSupport";
    /**
     * Visits only the direct child elements of the interface element; the instanceof check skips
     * text and other non-element nodes, and each element's tag name is read but not kept.
     */
    public void init(Nmm nmm, Element interfaceElement) throws ExceptionRequestFailed
    {
        NodeList lstNodes=interfaceElement.getChildNodes();

        for(int n=0;n<lstNodes.getLength();n++)
        {
            Node node=lstNodes.item(n);
            if(node instanceof Element)
            {
                Element element=(Element)node;
                String tag=element.getTagName();
            }
        }

    }
	public void powerOn(Unit controller, Unit target) throws NmmOperationException {
		
		// Code 1 becomes "onAfterDelay" in getControlString and is confirmed by an "on" reading in
		// inCorrectState.
		sendPowerCmds(controller,target,1);

	}
	public void powerOff(Unit controller, Unit target) throws NmmOperationException {
		// Code 2 becomes "offAfterDelay" and is confirmed only by an "off" reading.
		sendPowerCmds(controller,target,2);

	}
	public void powerCycle(Unit controller, Unit target) throws NmmOperationException {
		// Code 3 becomes "rebootAfterDelay"; inCorrectState treats it as finished once the outlet
		// reads "on" again.
		sendPowerCmds(controller,target,3);

	}
	/**
	 * Wraps any exception from the open, read, send or monitor steps in NmmOperationException. The
	 * connection is closed in every case, and a failure to close is only logged. The returned map
	 * goes from outlet index to its result text.
	 */
	protected Map sendPowerCmds(Unit cUnit, Unit tUnit, int nState) throws NmmOperationException
	{
		Trace.logInfo(TRACE_CONTEXT, "sendPowerCmds entered " + tUnit.getName());
    	Set<String> hs;
    	Map<String,String> resultsMap = new HashMap<String,String>();
		
		String pduIndex = tUnit.getPduIndex();
		Trace.logInfo(TRACE_CONTEXT, "Getting the port and protocol objects...");
		NmmSnmpConnection conn = new NmmSnmpConnection();
		try{
            
			conn.openConnection(cUnit);

			
			// Build a set of all of the keys so we can batch them in one
			// request
	    	hs = new HashSet<String>();
	    	// The "[]" suffix asks for the whole status column in one get, so the returned keys
	    	// carry each outlet index in brackets for getIndex to extract.
	    	hs.add(getStatusVariable()+"[]");
    		MibMap statusMap = conn.get(hs);
		    
		    	// send the commands
		    	Set<String> indexSet = sendCommandToUnit(nState, conn, statusMap, resultsMap);
		    	
		    	// monitor the results
		    	monitorResults(conn, nState, indexSet, resultsMap);
		
		}catch(Exception ex){
			throw new NmmOperationException(ex.getMessage(),ex);
		}
		finally {
			try {
				conn.closeConnection();
			}
			catch(Exception ex) {
				Trace.logError(TRACE_CONTEXT, "sendPowerCmds close connection", ex);
			}
		}

		return resultsMap;
    }

    /**
     * Handles every entry of the status read in turn: it extracts the index, writes the control
     * string and marks the outlet "pending", or marks it "failed" if the set throws, then moves on
     * to the next entry. The returned set holds all indexes, failed ones included, but
     * monitorResults only tests entries still marked "pending".
     */
    private Set<String> sendCommandToUnit(int nState,
										NmmSnmpConnection conn,
                                      	MibMap statusMap,
                                    	Map<String,String> resultsMap){
    	
    	String idx;
    	
    	Set<String> indexSet = new HashSet<String>();
		Iterator<?> iu = statusMap.entrySet().iterator();
		while(iu.hasNext()){
			Map.Entry<String,String> entry =(Map.Entry<String,String>) iu.next();
			//Get the index
			idx = getIndex(entry.getKey());
			indexSet.add(idx);
			try{
				conn.getMibAccess().set(getControlVariable() + "[" + idx + "]",getControlString(nState));
				resultsMap.put(idx, "pending");
			}catch(Exception ex){
				Trace.logInfo(TRACE_CONTEXT, "sendPowerCmds, failed on " + idx + " error: " + ex.getMessage());
				resultsMap.put(idx, "failed");
			}
			// pause between commands to the outlets
			// (sleep is in milli-seconds)
			try {
				// Waits 200 ms between outlets, so a 24-outlet PDU spends about 4.8 s sending. An
				// interrupted sleep is only logged, and the loop goes on with the next outlet.
				Thread.sleep(200);
			}
			catch(Exception ex) {
				Trace.logInfo(TRACE_CONTEXT, "sleep on send failed, leaving loop");
			}
		}
		return indexSet;
    }


	/**
	 * Re-reads the state of every index every 2 s and replaces each confirmed pending entry with
	 * its state text. It stops after the first round in which no pending entry is left
	 * unconfirmed, or once count*2000 exceeds 300000, which first happens at count 151 (about 302
	 * s of sleeping).
	 */
	private void monitorResults(NmmSnmpConnection conn,
								int nState,
			                    Set<String> indexSet,      
								Map<String,String> resultsMap) throws SnmpOperationException
	{
    	Set<String> hs = new HashSet<String>();
        int sleep=2000;
		boolean done = false;
        int count=0;
        boolean currStatus = false;
        while(!done)
        {
			try {
				Thread.sleep(sleep);
			}
			catch(Exception ex) {
				Trace.logInfo(TRACE_CONTEXT, "sleep on status failed, leaving loop");
				// An interrupted sleep sets done, but the current round still reads and updates
				// the states before the loop ends.
				done = true;
			}
	        hs.clear();

	    	Iterator<String> iIter = indexSet.iterator();
	    	while(iIter.hasNext()) {
	    		hs.add(getStatusVariable() + "[" + iIter.next() + "]");
	    	}

	    	MibMap statusMap = conn.get(hs);
        	String idx, status, result;
	    	Iterator<String> sIter;

	    	// Starts true each round and is cleared by any pending outlet whose state does not yet
	    	// match; "failed" or already confirmed entries leave it unchanged.
	    	currStatus = true;
	    	
	    	String statusVar = getStatusVariable();
        	sIter = resultsMap.keySet().iterator();
        	while(sIter.hasNext()) {
        		idx = sIter.next();
        		status = (String) statusMap.get(statusVar + "[" + idx + "]");
        		result = resultsMap.get(idx);
        		if (result != null && result.equalsIgnoreCase("pending")) {
		    		if (this.inCorrectState(idx, nState, status, null) == true) {
                		currStatus = currStatus & true;
		    			resultsMap.put(idx,status);
		    		} else {
                		currStatus = currStatus & false;	    					    			
		    		}
        		}
        	}
        	
        	// OK, see if we need to stay in the loop.  Have we checked more than 5 minutes or is everything done?
        	count++;
            if( ((count*sleep) > (1000*60*5))  ||  currStatus ) {
                done = true;
            }
        }
	}
    
    /**
     * Returns the text between the first "[" and the first "]", e.g. "pduOutletSwitchState[3]"
     * gives "3".
     */
    private String getIndex(String value) {
	    return value.substring(value.indexOf("[")+1,value.indexOf("]"));
    }
    /**
     * Any code other than 2 or 3, including 1, yields "onAfterDelay".
     */
    private String getControlString(int desiredState)
    {
        String result="onAfterDelay";  //default to power on
        if(desiredState==2)
        {
        	result="offAfterDelay";
        }
        else if(desiredState==3)
        {
        	result="rebootAfterDelay";
        }
        return result;
    }    
    public String getStatusVariable()
    {
    	return "pduOutletSwitchState"; 
    }
    public String getControlVariable()
    {
    	return "pduOutletSwitchControl";
    }
    /**
     * A state beginning "off-pending-on" (in any case) is never accepted. Otherwise "on" satisfies
     * codes 1 and 3 and "off" satisfies code 2, and all comparisons ignore case.
     */
    public boolean inCorrectState(String idx,int desiredState,String state,String lockedState)
    {
	
		if (state.toLowerCase().startsWith("off-pending-on")) {
			return false;
		}
		if("on".equalsIgnoreCase(state) && (desiredState == 1 || desiredState == 3)) {
			return true;
		}
		if(("off".equalsIgnoreCase(state)) &&  desiredState == 2) {
			return true;
		}
	return false;
    }
}
