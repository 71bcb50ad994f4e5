/*
 * Stand-in for the generic PDU framework's Traps feature base.
 */
package com.valtarex.genericPduPlugin.nmms.traps;

import java.util.Map;

import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class AbstractTrapSupport
{
	public abstract Map getEventMapFromNotification(Map notificationMap) throws NmmOperationException;
}
