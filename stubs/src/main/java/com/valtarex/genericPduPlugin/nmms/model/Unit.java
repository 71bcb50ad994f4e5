/*
 * Stand-in for the generic PDU framework's unit: one host entity map (appliance, cascade PDU or
 * outlet target) with its NMM, kind, indexes and stored credentials. Host entity map keys:
 * AvctName, AvctType (nmmApiType), AvctAddress, AvctCategory (1 appliance, 2 target device,
 * 3 cascade PDU), AvctExtendedProperties, AvctConnections (the user-side connections discovery
 * made: AvctConnectionType, AvctConnectionId).
 */
package com.valtarex.genericPduPlugin.nmms.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.genericPduPlugin.services.NmmService;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class Unit
{
	public static Map<String, String> authProtocolsMap = options("MD5", "SHA");
	public static Map<String, String> privProtocolsMap = options("DES", "AES");
	public static Map<String, String> securityLevelMap = options("noAuthNoPriv", "authNoPriv", "authPriv");

	private static final String[] CREDENTIALS = { "AvctReadCommunity", "AvctWriteCommunity", "OBWIUserName", "OBWIPassword",
			"AvctSNMPVersion", "AvctUserName", "AvctAuthPassword", "AvctPrivPassword", "AvctAuthProtocol", "AvctPrivProtocol",
			"AvctSecurityLevel" };

	private final Map m_entityMap;
	private final Map<String, String> m_credentials = new HashMap<String, String>();
	private Nmm m_nmm;

	public Unit(Map entityMap) throws NmmOperationException
	{
		this(null, entityMap);
		m_nmm = NmmService.getInstance().findNmmByApiType((String) entityMap.get("AvctType"));
	}

	public Unit(Nmm nmm, Map entityMap)
	{
		m_nmm = nmm;
		m_entityMap = entityMap;
		for (String key : CREDENTIALS)
		{
			Object value = ext().get(key);
			if (value == null)
				value = entityMap.get(key);
			m_credentials.put(key, value != null ? value.toString() : null);
		}
	}

	private static Map<String, String> options(String... values)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String v : values)
			map.put(v, v);
		return map;
	}

	private Map ext()
	{
		Map ext = (Map) m_entityMap.get("AvctExtendedProperties");
		if (ext == null)
		{
			ext = new HashMap();
			m_entityMap.put("AvctExtendedProperties", ext);
		}
		return ext;
	}

	private boolean flag(String key)
	{
		return "true".equals(ext().get(key));
	}

	private int category()
	{
		Object c = m_entityMap.get("AvctCategory");
		return c == null ? 1 : Integer.parseInt(c.toString());
	}

	public Nmm getNmm()
	{
		return m_nmm;
	}

	public Map getEntityMap()
	{
		return m_entityMap;
	}

	public String getName()
	{
		return (String) m_entityMap.get("AvctName");
	}

	public String getIpAddress()
	{
		return (String) m_entityMap.get("AvctAddress");
	}

	/** The PDU row index: the first part of genericPduOutletIdx ("1" for outlet "1.3"). */
	public String getPduIndex()
	{
		String idx = getTargetIndex();
		return idx == null ? null : idx.split("\\.")[0];
	}

	/** The unit's own row index (genericPduOutletIdx): "1.3" for an outlet, "2" for a PDU. */
	public String getTargetIndex()
	{
		return (String) ext().get("genericPduOutletIdx");
	}

	public List<UnitConnection> getUserSideUnitMappings()
	{
		List<UnitConnection> list = new ArrayList<UnitConnection>();
		List<Map> conns = (List<Map>) m_entityMap.get("AvctConnections");
		if (conns != null)
			for (Map c : conns)
				list.add(new UnitConnection(Integer.parseInt(c.get("AvctConnectionType").toString()), (String) c.get("AvctConnectionId")));
		return list;
	}

	public boolean isAppliance()
	{
		return category() == 1;
	}

	public boolean isTargetDevice()
	{
		return category() == 2;
	}

	public boolean isCascadeDevice()
	{
		return category() == 3;
	}

	public boolean isSwitchedPDU()
	{
		return !isTargetDevice() && flag("genericPduSwitched");
	}

	public boolean isMonitoredPDU()
	{
		return !isTargetDevice() && flag("genericPduMonitored");
	}

	public boolean hasSwitchedCascade()
	{
		return flag("genericCascadeSwitched");
	}

	public boolean isSwitchedOutlet()
	{
		return isTargetDevice() && flag("genericPduSwitched");
	}

	public boolean isMonitoredOutlet()
	{
		return isTargetDevice() && flag("genericPduMonitored");
	}

	/** Writes the credentials back into the entity's extended properties (the host's store). */
	public void updateExtendedProperties()
	{
		for (String key : CREDENTIALS)
			if (m_credentials.get(key) != null)
				ext().put(key, m_credentials.get(key));
	}

	public String getReadCommunity() { return m_credentials.get("AvctReadCommunity"); }
	public String getWriteCommunity() { return m_credentials.get("AvctWriteCommunity"); }
	public String getOBWIUserName() { return m_credentials.get("OBWIUserName"); }
	public String getOBWIPassword() { return m_credentials.get("OBWIPassword"); }
	public String getSNMPversion() { return m_credentials.get("AvctSNMPVersion"); }
	public String getUserName() { return m_credentials.get("AvctUserName"); }
	public String getAuthPassword() { return m_credentials.get("AvctAuthPassword"); }
	public String getPrivPassword() { return m_credentials.get("AvctPrivPassword"); }
	public String getAuthProtocol() { return m_credentials.get("AvctAuthProtocol"); }
	public String getPrivProtocol() { return m_credentials.get("AvctPrivProtocol"); }
	public String getSecurityLevel() { return m_credentials.get("AvctSecurityLevel"); }

	public void setReadCommunity(String v) { m_credentials.put("AvctReadCommunity", v); }
	public void setWriteCommunity(String v) { m_credentials.put("AvctWriteCommunity", v); }
	public void setOBWIUserName(String v) { m_credentials.put("OBWIUserName", v); }
	public void setOBWIPassword(String v) { m_credentials.put("OBWIPassword", v); }
	public void setSNMPversion(String v) { m_credentials.put("AvctSNMPVersion", v); }
	public void setUserName(String v) { m_credentials.put("AvctUserName", v); }
	public void setAuthPassword(String v) { m_credentials.put("AvctAuthPassword", v); }
	public void setPrivPassword(String v) { m_credentials.put("AvctPrivPassword", v); }
	public void setAuthProtocol(String v) { m_credentials.put("AvctAuthProtocol", v); }
	public void setPrivProtocol(String v) { m_credentials.put("AvctPrivProtocol", v); }
	public void setSecurityLevel(String v) { m_credentials.put("AvctSecurityLevel", v); }
}
