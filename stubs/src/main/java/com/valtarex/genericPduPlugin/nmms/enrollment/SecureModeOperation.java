/*
 * Stand-in for the generic PDU framework's SecureMode feature base.
 */
package com.valtarex.genericPduPlugin.nmms.enrollment;

import java.util.Properties;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class SecureModeOperation
{
	public abstract void enroll(Unit unit, boolean bSecure, Properties props) throws NmmOperationException;
}
