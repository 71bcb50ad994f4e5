/*
 * Stand-in for the generic PDU framework's push/pull object of one outlet row.
 */
package com.valtarex.genericPduPlugin.pushpull;

import com.valtarex.genericPduPlugin.nmms.model.Unit;

public abstract class PushPullOutletObject extends PushPullObject
{
	public PushPullOutletObject(Unit cUnit, String name, String index)
	{
		super(cUnit, name, index);
	}

	public PushPullOutletObject(Unit cUnit, String index)
	{
		super(cUnit, null, index);
	}
}
