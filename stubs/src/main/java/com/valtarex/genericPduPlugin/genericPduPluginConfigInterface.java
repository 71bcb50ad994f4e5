/*
 * Stand-in for the generic PDU framework's configuration interface: the host's discovery call,
 * run through the NMM's Discover feature.
 */
package com.valtarex.genericPduPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.nmms.discover.AbstractDiscoverSupport;
import com.valtarex.genericPduPlugin.nmms.discover.ApplianceSnmpSession;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredUnit;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.genericPduPlugin.services.NmmService;
import com.valtarex.protocols.snmp.SnmpOperationException;

public class genericPduPluginConfigInterface
{
	protected genericPduPlugin m_plugin;

	public genericPduPluginConfigInterface(genericPduPlugin plugin)
	{
		m_plugin = plugin;
	}

	/**
	 * Discovers the unit at AvctAddress (community AvctReadCommunity): the NMM listing its
	 * sysObjectID, else the one of AvctType, else the plug-in's first, runs its Discover feature.
	 */
	public List discovery(Map entityMap, Map discoveryInfoMap) throws DSViewException
	{
		String address = (String) entityMap.get("AvctAddress");
		String community = (String) entityMap.get("AvctReadCommunity");
		ApplianceSnmpSession session = null;
		try
		{
			session = new ApplianceSnmpSession(address, community, false, true, entityMap);
			String sysObjectId = (String) session.get(Collections.singleton("sysObjectID")).get("sysObjectID");
			Nmm nmm;
			try
			{
				nmm = NmmService.getInstance().findNmmBySysObjectId(sysObjectId);
			} catch (NmmOperationException noe)
			{
				String type = (String) entityMap.get("AvctType");
				nmm = type != null ? NmmService.getInstance().findNmmByApiType(type)
						: NmmService.getInstance().findNmmById(m_plugin.getInternalNmmFiles().get(0).replace(".xml", ""));
			}
			AbstractDiscoverSupport discover = (AbstractDiscoverSupport) nmm.getFeatureInterface("Discover");
			DiscoveredUnit du = discover.discoverUnit(session, discoveryInfoMap);
			du.setExtProperty("AvctReadCommunity", community);
			du.setExtProperty("AvctWriteCommunity", (String) entityMap.getOrDefault("AvctWriteCommunity", community));
			List<DiscoveredUnit> list = new ArrayList<DiscoveredUnit>();
			list.add(du);
			return list;
		} catch (NmmOperationException noe)
		{
			throw new DSViewException("Discovery of " + address + " failed: " + noe.getMessage(), noe);
		} catch (SnmpOperationException soe)
		{
			throw new DSViewException("Discovery of " + address + " failed: " + soe.getMessage(), soe);
		} finally
		{
			if (session != null)
				session.close();
		}
	}

	/** Host callbacks a plug-in supplies; the framework itself supports none of them. */
	public Map pushFile(Map controllerMap, Map targetMap, Map fileMap) throws DSViewException
	{
		throw new DSViewException("pushFile is not supported");
	}

	public Map pullFile(Map controllerMap, Map targetMap, Map fileMap) throws DSViewException
	{
		throw new DSViewException("pullFile is not supported");
	}

	public Map enroll(Map entityMap, Map configMap) throws DSViewException
	{
		throw new DSViewException("enroll is not supported");
	}

	public void deenroll(Map entityMap) throws DSViewException
	{
		throw new DSViewException("deenroll is not supported");
	}

	public List discoveryByRange(Map entityMap, Map discoveryInfoMap) throws DSViewException
	{
		throw new DSViewException("discoveryByRange is not supported");
	}
}
