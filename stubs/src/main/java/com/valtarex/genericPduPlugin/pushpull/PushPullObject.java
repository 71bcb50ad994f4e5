/*
 * Stand-in for the generic PDU framework's push/pull object: a name to push to, or pull from,
 * one row of the controller unit.
 */
package com.valtarex.genericPduPlugin.pushpull;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class PushPullObject
{
	protected Unit m_cUnit;
	protected String m_szName;
	protected String m_index;

	protected PushPullObject(Unit cUnit, String name, String index)
	{
		m_cUnit = cUnit;
		m_szName = name;
		m_index = index;
	}

	public String getName()
	{
		return m_szName;
	}

	public abstract void pushName(PluginSnmpConnection conn) throws NmmOperationException;

	public abstract String pullName(PluginSnmpConnection conn) throws NmmOperationException;
}
