package com.valtarex.geistRackPduPlugin.nmms.enrollment;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.network.NmmAsmpConnection;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.asmp.AsmpMibAccess;
import com.valtarex.protocols.snmp.SnmpOperationException;

import java.io.IOException;
import java.util.Properties;

/**
 * This class is used to change the configuration in order to allow the 
 * communication between ACS server and the unit
 */
public class SecureModeOperation extends com.valtarex.genericPduPlugin.nmms.enrollment.SecureModeOperation {

    private static final String TRACE_CONTEXT = "SecureModeOperation";
   

    /**
     * Changes the security settings of a unit so that it accepts either all SNMPv3 traffic
     * or just secure SNMPv3 traffic. The ASMP protocol is used to make these changes.
     * 
     * @param unit      The managed unit whose security configuration will be modified.
     * 
     * @param bSecure   Set to "true" to configure the unit for SECURE mode, "false" to configure
     *                  it for TRUSTALL mode.
     * 
     * @param props     Properties holding the security mode variable and the values to apply
     *                  for the TRUSTALL and SECURE modes.
     * 
     * @throws NmmOperationException -
     *             thrown when a required property is missing or the unit could not be configured
     */
    public void enroll(Unit unit, boolean bSecure, Properties props) throws NmmOperationException
    {
        // Overrides the generic enrollment by writing one ASMP variable named in the properties;
        // no other unit setting is changed.
        Trace.logInfo(TRACE_CONTEXT, "Performing enroll() of operation.");

        
    	// Get the necessary parameters from the properties.
    	String szSecurityModeVariable = props.getProperty("securityModeVar");
        String szTrustallSecurityValue = props.getProperty("trustallValue");
        String szSecureSecurityValue = props.getProperty("secureValue");

        // Make sure all the required properties were provided.
    	if ((szSecurityModeVariable == null) || (szTrustallSecurityValue == null) || (szSecureSecurityValue == null))
    	{
    		// All three properties are required even though each call writes only one of the two
    		// values, so a caller must always supply both.
    		Trace.logError(TRACE_CONTEXT, "Missing required properties.");
    		throw new NmmOperationException();
    	}

        // Create the connection
        NmmAsmpConnection conn = new NmmAsmpConnection();
        
        try
        {
        	// Get a connection.
            conn.openConnection(unit);
            
        	// The same variable is written in both branches; only the value differs, secure for
        	// true and trustall for false.
        	if (bSecure == true)
        	{
        		Trace.logInfo(TRACE_CONTEXT, "Configuring unit for SECURE mode.");
        		
        		// Set the device to use secure only.
        		AsmpMibAccess asmpMibAccess = new AsmpMibAccess(conn.getAsmpSession());
        		asmpMibAccess.set(szSecurityModeVariable, szSecureSecurityValue);
        	}
        	else
        	{
        		Trace.logInfo(TRACE_CONTEXT, "Configuring unit for TRUSTALL mode.");
        		
        		// Set the device to trust all.
        		AsmpMibAccess asmpMibAccess = new AsmpMibAccess(conn.getAsmpSession());
        		asmpMibAccess.set(szSecurityModeVariable, szTrustallSecurityValue);
        	}
        }

        catch (NmmOperationException noe)
        {
        	// Rethrown first so it reaches the caller unchanged instead of being wrapped by the
        	// generic Exception handler below.
        	throw noe;
        }
        catch (SnmpOperationException snmpE)
        {
            Trace.logInfo(TRACE_CONTEXT, "Unable to configure trap destination.");
            // SNMP and I/O failures become communication errors; anything else becomes a plain
            // operation error.
            throw new NmmCommunicationException(snmpE);

        }
        catch (IOException ioE)
        {
            Trace.logInfo(TRACE_CONTEXT, "Unable to configure trap destination.");
            throw new NmmCommunicationException(ioE);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "Unable to configure trap destination", e);
            throw new NmmOperationException(e);
        }
        finally
        {
            // Free the asmpsession
            try
            {
                // Runs even when openConnection failed; a close failure is only logged so it
                // cannot replace the exception already in flight.
                conn.closeConnection();
            }
            catch (Exception e2)
            {
                Trace.logError(TRACE_CONTEXT, "Failed To Return ASMP Connection", e2);
            }
        }
    }
}
