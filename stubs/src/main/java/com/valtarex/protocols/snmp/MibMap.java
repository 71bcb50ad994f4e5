/*
 * Stand-in for the vendor SNMP library's MibMap: MIB name -> value of one request. Cells are its
 * entries ("name[i]"); a walked column "name[]" is held beside them and given by get("name[]")
 * as a MibMap of "[i]" -> value, so iterating the map yields only the cells.
 */
package com.valtarex.protocols.snmp;

import java.util.HashMap;

@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class MibMap extends HashMap
{
	private final HashMap<String, MibMap> m_columns = new HashMap<String, MibMap>();

	public void putColumn(String name, MibMap column)
	{
		m_columns.put(name, column);
	}

	@Override
	public Object get(Object key)
	{
		MibMap column = m_columns.get(key);
		return column != null ? column : super.get(key);
	}

	@Override
	public boolean containsKey(Object key)
	{
		return m_columns.containsKey(key) || super.containsKey(key);
	}
}
