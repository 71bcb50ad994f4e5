/*
 * Stand-in for the generic PDU framework's Data feature: a plain SNMP get by MIB name.
 */
package com.valtarex.genericPduPlugin.nmms.data;

import java.util.Map;
import java.util.Set;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.interfaces.DataFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;

public class DataFeature implements DataFeatureInterface
{
	public Map get(Unit unit, Set varNames) throws Exception
	{
		PluginSnmpConnection conn = new PluginSnmpConnection(unit);
		try
		{
			return conn.get(varNames);
		} finally
		{
			conn.closeConnection();
		}
	}
}
