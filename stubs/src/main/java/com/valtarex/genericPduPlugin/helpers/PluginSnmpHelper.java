/*
 * Stand-in for the generic PDU framework's SNMP helpers: reads and writes by MIB name on the
 * unit of a host entity map (or a Unit).
 */
package com.valtarex.genericPduPlugin.helpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OctetString;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.protocols.snmp.SnmpOperationException;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class PluginSnmpHelper
{
	public static String convertSnmpAdminString(Object v)
	{
		if (v == null)
			return "";
		if (v instanceof byte[])
			return new OctetString((byte[]) v).toString();
		return v.toString();
	}

	/** Reads the named scalars and cells; a value the unit does not hold is null. */
	public static Map getMibData(Map entityMap, List mibVars) throws Exception
	{
		PluginSnmpConnection conn = new PluginSnmpConnection(new Unit(null, entityMap));
		try
		{
			return conn.get(new HashSet<String>(mibVars));
		} finally
		{
			conn.closeConnection();
		}
	}

	/**
	 * Reads table columns given as "col[p][][]" (rows of PDU p with three index parts) or
	 * "col[][]"; returns row index -> the columns' values in the order asked (null where absent).
	 */
	public static Map getMibTableData(Map entityMap, List mibVars) throws Exception
	{
		Map<String, List> rows = new LinkedHashMap<String, List>();
		PluginSnmpConnection conn = new PluginSnmpConnection(new Unit(null, entityMap));
		try
		{
			for (int c = 0; c < mibVars.size(); c++)
			{
				String var = (String) mibVars.get(c);
				int b = var.indexOf('[');
				String name = b < 0 ? var : var.substring(0, b);
				String[] parts = b < 0 ? new String[0] : var.substring(b + 1, var.length() - 1).split("\\]\\[", -1);
				String prefix = parts.length > 0 ? parts[0] : "";
				Map<String, Object> cells = conn.getMibAccess().walk(name, prefix);
				for (Map.Entry<String, Object> cell : cells.entrySet())
				{
					String idx = cell.getKey();
					if (parts.length > 0 && idx.split("\\.").length != parts.length)
						continue;
					List row = rows.get(idx);
					if (row == null)
					{
						row = new ArrayList();
						for (int i = 0; i < mibVars.size(); i++)
							row.add(null);
						rows.put(idx, row);
					}
					row.set(c, cell.getValue());
				}
			}
			return rows;
		} finally
		{
			conn.closeConnection();
		}
	}

	public static void setMibData(Map entityMap, Map values) throws Exception
	{
		setMibData(new Unit(null, entityMap), values);
	}

	public static void setMibData(Unit unit, Map values) throws Exception
	{
		PluginSnmpConnection conn = new PluginSnmpConnection(unit);
		try
		{
			conn.getMibAccess().set(values);
		} finally
		{
			conn.closeConnection();
		}
	}
}
