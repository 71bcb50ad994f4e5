/*
 * Stand-in for the generic PDU framework's UnitStatus feature base.
 */
package com.valtarex.genericPduPlugin.nmms.status;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.nmms.model.UnitStatus;

public abstract class AbsUnitStatusFeature
{
	public abstract UnitStatus getStatusInformation(Unit unit);
}
