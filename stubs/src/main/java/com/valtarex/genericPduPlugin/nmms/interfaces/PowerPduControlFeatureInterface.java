/*
 * Stand-in for the generic PDU framework's PowerPduControl feature interface (whole-PDU power).
 */
package com.valtarex.genericPduPlugin.nmms.interfaces;

import org.w3c.dom.Element;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

public interface PowerPduControlFeatureInterface
{
	void init(Nmm nmm, Element interfaceElement) throws ExceptionRequestFailed;

	void powerOn(Unit controller, Unit target) throws NmmOperationException;

	void powerOff(Unit controller, Unit target) throws NmmOperationException;

	void powerCycle(Unit controller, Unit target) throws NmmOperationException;

	/** The outlet state column the feature watches (its rows are the outlets it switches). */
	String getStatusVariable();
}
