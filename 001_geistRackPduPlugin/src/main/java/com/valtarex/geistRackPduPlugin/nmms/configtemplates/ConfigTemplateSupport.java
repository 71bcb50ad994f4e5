package com.valtarex.geistRackPduPlugin.nmms.configtemplates;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Configuration templates of a unit: retrieves the current one, and applies a pushed one to
 * provision units or to replace a unit.
 */
public class ConfigTemplateSupport
{
	public Map<String, String> provisionUnit(List<Unit> units, InputStream template) throws NmmOperationException
	{
		throw new UnsupportedOperationException("provisionUnit");
	}

	public Map<String, String> replaceUnit(Unit unit, InputStream template) throws NmmOperationException
	{
		throw new UnsupportedOperationException("replaceUnit");
	}

	public byte[] retrieveTemplate(Unit unit) throws NmmOperationException
	{
		throw new UnsupportedOperationException("retrieveTemplate");
	}
}
