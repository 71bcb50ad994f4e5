/*
 * Stand-in for the generic PDU framework's NMM registry: the NMMs the plug-ins loaded, found by
 * uniqueId, sysObjectID, AIDP type or nmmApiType.
 */
package com.valtarex.genericPduPlugin.services;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class NmmService
{
	private static final NmmService s_instance = new NmmService();
	private final List<Nmm> m_nmms = new ArrayList<Nmm>();

	public static NmmService getInstance()
	{
		return s_instance;
	}

	/** Reads one NMM file; an NMM with the same uniqueId replaces the earlier one. */
	public synchronized Nmm load(InputStream in, ClassLoader loader) throws Exception
	{
		Nmm nmm = new Nmm(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), loader);
		m_nmms.removeIf(n -> n.getId("uniqueId").equals(nmm.getId("uniqueId")));
		m_nmms.add(nmm);
		return nmm;
	}

	public synchronized Set getIds(String protocol)
	{
		Set<String> ids = new HashSet<String>();
		for (Nmm nmm : m_nmms)
			ids.addAll(nmm.getIds(protocol));
		return ids;
	}

	public Nmm findNmmById(String uniqueId) throws NmmOperationException
	{
		return find("uniqueId", uniqueId);
	}

	public Nmm findNmmByApiType(String nmmApiType) throws NmmOperationException
	{
		return find("nmmApiType", nmmApiType);
	}

	public Nmm findNmmBySysObjectId(String sysObjectId) throws NmmOperationException
	{
		return find("snmp", sysObjectId);
	}

	public Nmm findNmmByAidpType(String aidpType) throws NmmOperationException
	{
		return find("aidp", aidpType);
	}

	private synchronized Nmm find(String key, String value) throws NmmOperationException
	{
		for (Nmm nmm : m_nmms)
			if (value != null && (value.equals(nmm.getId(key)) || nmm.getIds(key).contains(value)))
				return nmm;
		throw new NmmOperationException("No NMM with " + key + " " + value);
	}
}
