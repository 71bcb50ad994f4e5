/*
 * Stand-in for the generic PDU framework's panel definition: one panels/<formId>.xml of the
 * plug-in's base folder, loaded on first use (so loadXmlPanel may run before or after setup).
 * Format:
 *   <panel>
 *     <property id="label" mib="pduLabel[]" required="true"/>   form property; mib "name" = scalar,
 *                                   "name[]" = the cell at the card's row index; no mib = not read
 *     <list id="pduList">                                       table property: one row per index,
 *       <column id="name" mib="pduMainName[]"/>                 its columns in this order; a column
 *     </list>                                                   is "col[]" (index p), "col[][]" (p.n)...
 *     <card id="setThresholds" panel="phaseSettings"/>          another card of this form: it shows
 *   </panel>                                                    and saves that panel's properties
 */
package com.valtarex.genericPduPlugin.controllers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.valtarex.lib.debug.Trace;

public class PanelDefinition
{
	private static ClassLoader s_loader;
	private static String s_baseDir;
	private static final Map<String, PanelDefinition> s_panels = new HashMap<String, PanelDefinition>();

	/** property id -> MIB name form ("" when it has none) */
	final Map<String, String> m_properties = new LinkedHashMap<String, String>();
	final Map<String, List<String>> m_lists = new LinkedHashMap<String, List<String>>();
	private final Set<String> m_required = new LinkedHashSet<String>();
	private final List<String> m_cardPanels = new ArrayList<String>();

	public static synchronized void setBase(ClassLoader loader, String baseDir)
	{
		s_loader = loader;
		s_baseDir = baseDir;
	}

	public static void loadXmlPanel(String panelId)
	{
		if (s_loader != null && getPanelDefinition(panelId) == null)
			Trace.logError("PanelDefinition", "No panel definition panels/" + panelId + ".xml");
	}

	/** The panel of a form id, loaded from the plug-in's base folder on first use; null when there is none. */
	public static synchronized PanelDefinition getPanelDefinition(String formId)
	{
		PanelDefinition panel = s_panels.get(formId);
		if (panel == null && s_loader != null)
			try (InputStream in = s_loader.getResourceAsStream(s_baseDir + "panels/" + formId + ".xml"))
			{
				if (in != null)
					s_panels.put(formId, panel = new PanelDefinition(
							DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()));
			} catch (Exception ex)
			{
				Trace.logError("PanelDefinition", "Bad panel definition " + formId, ex);
			}
		return panel;
	}

	private PanelDefinition(Element root)
	{
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String id = e.getAttribute("id");
			if (e.getTagName().equals("property"))
			{
				m_properties.put(id, e.getAttribute("mib"));
				if ("true".equals(e.getAttribute("required")))
					m_required.add(id);
			} else if (e.getTagName().equals("list"))
			{
				List<String> columns = new ArrayList<String>();
				NodeList cols = e.getElementsByTagName("column");
				for (int i = 0; i < cols.getLength(); i++)
					columns.add(((Element) cols.item(i)).getAttribute("mib"));
				m_lists.put(id, columns);
			} else if (e.getTagName().equals("card"))
				m_cardPanels.add(e.getAttribute("panel"));
		}
	}

	/** The form's properties: its own, then those of the panels its other cards show. */
	public Map<String, String> getProperties()
	{
		Map<String, String> all = new LinkedHashMap<String, String>();
		for (String p : m_cardPanels)
			if (getPanelDefinition(p) != null)
				all.putAll(getPanelDefinition(p).m_properties);
		all.putAll(m_properties);
		return all;
	}

	/** The required properties of the form and of its other cards. */
	public Set<String> getRequired()
	{
		Set<String> all = new LinkedHashSet<String>(m_required);
		for (String p : m_cardPanels)
			if (getPanelDefinition(p) != null)
				all.addAll(getPanelDefinition(p).m_required);
		return all;
	}

	public Map<String, List<String>> getLists()
	{
		return m_lists;
	}
}
