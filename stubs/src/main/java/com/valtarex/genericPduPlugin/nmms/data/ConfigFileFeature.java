/*
 * Stand-in for the generic PDU framework's ConfigFile feature: fetches the unit's configuration
 * file or user database from its web server.
 */
package com.valtarex.genericPduPlugin.nmms.data;

import com.valtarex.genericPduPlugin.nmms.interfaces.ConfigFileFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public class ConfigFileFeature implements ConfigFileFeatureInterface
{
	public byte[] retrieveFile(Unit unit, int fileType) throws NmmOperationException
	{
		throw new UnsupportedOperationException("retrieveFile " + fileType);
	}
}
