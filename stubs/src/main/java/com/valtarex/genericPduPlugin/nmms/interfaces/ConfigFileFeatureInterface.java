/*
 * Stand-in for the generic PDU framework's ConfigFile feature interface.
 */
package com.valtarex.genericPduPlugin.nmms.interfaces;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public interface ConfigFileFeatureInterface
{
	/** fileType 1 = configuration file, 2 = user database file. */
	byte[] retrieveFile(Unit unit, int fileType) throws NmmOperationException;
}
