/*
 * Stand-in for the generic PDU framework's NMM: one device family definition read from an NMM
 * XML file (<nmm uniqueId= nmmApiType= configFile= userdbFile= configTemplateFile=>, <snmp id=/>,
 * <aidp id=/>, <feature name= class=> with <property name= value=/> children).
 */
package com.valtarex.genericPduPlugin.services;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.valtarex.genericPduPlugin.nmms.discover.AbstractDiscoverSupport;

public class Nmm
{
	private final Element m_root;
	private final ClassLoader m_loader;
	private final Map<String, Object> m_features = new HashMap<String, Object>();

	public Nmm(Element root, ClassLoader loader)
	{
		m_root = root;
		m_loader = loader;
	}

	public String getId(String key)
	{
		String value = m_root.getAttribute(key);
		return value.length() > 0 ? value : null;
	}

	public Set<String> getIds(String protocol)
	{
		Set<String> ids = new HashSet<String>();
		NodeList nl = m_root.getElementsByTagName(protocol);
		for (int i = 0; i < nl.getLength(); i++)
			ids.add(((Element) nl.item(i)).getAttribute("id"));
		return ids;
	}

	/** The names of the features this NMM defines. */
	public Set<String> getFeatureNames()
	{
		Set<String> names = new HashSet<String>();
		NodeList nl = m_root.getElementsByTagName("feature");
		for (int i = 0; i < nl.getLength(); i++)
			names.add(((Element) nl.item(i)).getAttribute("name"));
		return names;
	}

	/** The <property> values of a feature, or null when the NMM has no such feature. */
	public Properties getFeatureProperties(String name)
	{
		Element feature = findFeature(name);
		if (feature == null)
			return null;
		Properties props = new Properties();
		NodeList nl = feature.getElementsByTagName("property");
		for (int i = 0; i < nl.getLength(); i++)
		{
			Element p = (Element) nl.item(i);
			props.setProperty(p.getAttribute("name"), p.getAttribute("value"));
		}
		return props;
	}

	/** One instance per feature, created on first use and initialised; null when absent. */
	public synchronized Object getFeatureInterface(String name) throws NmmOperationException
	{
		Object feature = m_features.get(name);
		if (feature != null)
			return feature;
		Element element = findFeature(name);
		if (element == null)
			return null;
		try
		{
			feature = Class.forName(element.getAttribute("class"), true, m_loader).getDeclaredConstructor().newInstance();
			if (feature instanceof AbstractDiscoverSupport)
				((AbstractDiscoverSupport) feature).setNmm(this);
			for (Method m : feature.getClass().getMethods())
				if (m.getName().equals("init") && m.getParameterCount() == 2 && m.getParameterTypes()[0] == Nmm.class)
					m.invoke(feature, this, element);
		} catch (Exception ex)
		{
			throw new NmmOperationException("Cannot create feature " + name + " of " + getId("uniqueId"), ex);
		}
		m_features.put(name, feature);
		return feature;
	}

	private Element findFeature(String name)
	{
		NodeList nl = m_root.getElementsByTagName("feature");
		for (int i = 0; i < nl.getLength(); i++)
			if (name.equals(((Element) nl.item(i)).getAttribute("name")))
				return (Element) nl.item(i);
		return null;
	}
}
