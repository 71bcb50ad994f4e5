/*
 * Stand-in for the generic PDU framework's Info feature base.
 */
package com.valtarex.genericPduPlugin.nmms.info;

import java.util.Map;

import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class AbsInfoFeature
{
	public abstract Map getVersionInformation(Map controllerMap, Map targetMap) throws NmmOperationException;

	public abstract String getMacAddress(Map controllerMap, Map targetMap) throws NmmOperationException;
}
