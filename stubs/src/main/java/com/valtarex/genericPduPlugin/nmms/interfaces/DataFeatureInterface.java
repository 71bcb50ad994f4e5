/*
 * Stand-in for the generic PDU framework's Data feature interface.
 */
package com.valtarex.genericPduPlugin.nmms.interfaces;

import java.util.Map;
import java.util.Set;

import com.valtarex.genericPduPlugin.nmms.model.Unit;

public interface DataFeatureInterface
{
	Map get(Unit unit, Set varNames) throws Exception;
}
