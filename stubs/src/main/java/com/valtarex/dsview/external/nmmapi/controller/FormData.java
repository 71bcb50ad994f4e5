/*
 * Stand-in for the host server's form data: the values, value lists, options and hidden
 * prompts of one form of a card or deck.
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
	private final Set<String> m_hidden = new LinkedHashSet<String>();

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

	public Map<String, String> getPropertyValues()
	{
		return m_values;
	}

	public Map<String, List> getPropertyValueLists()
	{
		return m_valueLists;
	}

	public Set<String> getHiddenPrompts()
	{
		return m_hidden;
	}
}
