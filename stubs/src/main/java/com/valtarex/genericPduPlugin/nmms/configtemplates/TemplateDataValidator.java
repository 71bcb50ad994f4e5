/*
 * Stand-in for the generic PDU framework's configuration template value validator: checks a
 * template key and value against the MIB dictionaries (which carry no versions, so every key
 * they define is taken as supported).
 */
package com.valtarex.genericPduPlugin.nmms.configtemplates;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.protocols.snmp.MibDictionary;

public class TemplateDataValidator
{
	public enum DATA_VALIDATION_TYPE
	{
		NOT_REQUIRED, INTEGER, ENUM
	}

	/** Template keys that are the unit's stored credentials, not MIB objects. */
	private static final List<String> CREDENTIAL_KEYS = Arrays.asList("AvctReadCommunity", "AvctWriteCommunity", "OBWIUserName",
			"OBWIPassword");

	private String m_szName;
	private String m_szValue;

	private static String mibName(String key)
	{
		int b = key.indexOf('[');
		return b < 0 ? key : key.substring(0, b);
	}

	public static boolean isMibKeySupported(String propertyId, double mibVersion)
	{
		return CREDENTIAL_KEYS.contains(propertyId) || MibDictionary.get(mibName(propertyId)) != null;
	}

	public static DATA_VALIDATION_TYPE validationTypeRequired(String normalizedKey)
	{
		MibDictionary.MibObject mo = MibDictionary.get(mibName(normalizedKey));
		if (mo == null || mo.type.endsWith("String") || "OID".equals(mo.type))
			return DATA_VALIDATION_TYPE.NOT_REQUIRED;
		return "enum".equals(mo.type) ? DATA_VALIDATION_TYPE.ENUM : DATA_VALIDATION_TYPE.INTEGER;
	}

	public void loadParameters(Unit unit, String key, String value)
	{
		m_szName = mibName(key);
		m_szValue = value == null ? "" : value.trim();
	}

	public boolean isValidKeyValue(DATA_VALIDATION_TYPE type)
	{
		if (type == DATA_VALIDATION_TYPE.ENUM)
		{
			for (Map.Entry<Long, String> e : MibDictionary.get(m_szName).labels.entrySet())
				if (e.getValue().equals(m_szValue) || e.getKey().toString().equals(m_szValue))
					return true;
			return false;
		}
		if (type == DATA_VALIDATION_TYPE.INTEGER)
			try
			{
				Long.parseLong(m_szValue);
			} catch (NumberFormatException nfe)
			{
				return false;
			}
		return true;
	}
}
