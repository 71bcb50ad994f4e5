/*
 * Stand-in for the host server's form data: the values, value lists (selected rows), table rows,
 * options and hidden prompts and sections of one form of a card or deck.
 */
package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormData
{
	private final Map<String, String> m_values = new LinkedHashMap<String, String>();
	private final Map<String, List> m_valueLists = new LinkedHashMap<String, List>();
	private final Map<String, Map> m_options = new LinkedHashMap<String, Map>();
	private final Map<String, Map> m_rows = new LinkedHashMap<String, Map>();
	private final Set<String> m_hidden = new LinkedHashSet<String>();
	private final Set<String> m_hiddenSections = new LinkedHashSet<String>();

	public String getPropertyValue(String id)
	{
		return m_values.get(id);
	}

	public void setPropertyValue(String id, String value)
	{
		m_values.put(id, value);
	}

	public List getPropertyValues(String id)
	{
		return m_valueLists.computeIfAbsent(id, k -> new ArrayList());
	}

	public void setPropertyValues(String id, List values)
	{
		m_valueLists.put(id, values);
	}

	public Map getPropertyOptionsMap(String id)
	{
		return m_options.computeIfAbsent(id, k -> new LinkedHashMap());
	}

	public Map<String, Map> getPropertyOptions()
	{
		return m_options;
	}

	public Map<String, String> getPropertyValues()
	{
		return m_values;
	}

	public Map<String, List> getPropertyValueLists()
	{
		return m_valueLists;
	}

	/** The rows of a table property: row index -> its columns' values. */
	public Map<String, Map> getPropertyRows()
	{
		return m_rows;
	}

	public void setPropertyRows(String id, Map rows)
	{
		m_rows.put(id, rows);
	}

	public Set<String> getHiddenPrompts()
	{
		return m_hidden;
	}

	public Set<String> getHiddenSections()
	{
		return m_hiddenSections;
	}
}
