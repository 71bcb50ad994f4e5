/*
 * Stand-in for the generic PDU framework's push/pull object of one pdu row.
 */
package com.valtarex.genericPduPlugin.pushpull;

import com.valtarex.genericPduPlugin.nmms.model.Unit;

public abstract class PushPullPduObject extends PushPullObject
{
	public PushPullPduObject(Unit cUnit, String name, String index)
	{
		super(cUnit, name, index);
	}

	public PushPullPduObject(Unit cUnit, String index)
	{
		super(cUnit, null, index);
	}
}
