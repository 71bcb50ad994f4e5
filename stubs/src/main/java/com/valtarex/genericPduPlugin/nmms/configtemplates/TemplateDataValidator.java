/*
 * Stand-in for the generic PDU framework's configuration template value validator.
 */
package com.valtarex.genericPduPlugin.nmms.configtemplates;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public class TemplateDataValidator
{
	public enum DATA_VALIDATION_TYPE
	{
		NOT_REQUIRED
	}

	public static boolean isMibKeySupported(String propertyId, double mibVersion) throws NmmOperationException
	{
		throw new UnsupportedOperationException("isMibKeySupported");
	}

	public static DATA_VALIDATION_TYPE validationTypeRequired(String normalizedKey) throws NmmOperationException
	{
		throw new UnsupportedOperationException("validationTypeRequired");
	}

	public void loadParameters(Unit unit, String key, String value) throws NmmOperationException
	{
		throw new UnsupportedOperationException("loadParameters");
	}

	public boolean isValidKeyValue(DATA_VALIDATION_TYPE type) throws NmmOperationException
	{
		throw new UnsupportedOperationException("isValidKeyValue");
	}
}
