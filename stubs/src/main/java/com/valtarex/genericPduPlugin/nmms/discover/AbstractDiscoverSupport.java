/*
 * Stand-in for the generic PDU framework's Discover feature base: runs the plug-in's per-address
 * discovery, then its adjustData on the discovered unit's extended properties.
 */
package com.valtarex.genericPduPlugin.nmms.discover;

import java.util.HashMap;
import java.util.Map;

import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public abstract class AbstractDiscoverSupport
{
	protected Nmm m_nmm;
	/** Factory name of an appliance: this prefix followed by its MAC address from m_nApplianceMacIndex on. */
	protected String m_szApplianceNamePattern;
	protected int m_nApplianceMacIndex;

	public void setNmm(Nmm nmm)
	{
		m_nmm = nmm;
	}

	protected abstract DiscoveredUnit discover(ApplianceSnmpSession session, Map info) throws NmmOperationException;

	public void adjustData(Map map)
	{
	}

	public DiscoveredUnit discoverUnit(ApplianceSnmpSession session, Map info) throws NmmOperationException
	{
		DiscoveredUnit du = discover(session, info);
		Map entity = new HashMap();
		entity.put("AvctExtendedProperties", du.getExtProperties());
		adjustData(entity);
		return du;
	}

	public boolean isDefaultName(String macAddress, String namePattern, String fullName, int macIndex)
	{
		if (macAddress == null || namePattern == null || fullName == null || macIndex > macAddress.length())
			return false;
		return fullName.equals(namePattern + macAddress.substring(macIndex));
	}
}
