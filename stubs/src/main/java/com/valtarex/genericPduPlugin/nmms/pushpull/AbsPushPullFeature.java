/*
 * Stand-in for the generic PDU framework's PushPull feature base.
 */
package com.valtarex.genericPduPlugin.nmms.pushpull;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.pushpull.PushPullObject;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class AbsPushPullFeature
{
	public abstract PushPullObject getPushObject(Unit controller, String entity, String name) throws NmmOperationException;

	public abstract PushPullObject getPullObject(Unit controller, String paramName) throws NmmOperationException;
}
