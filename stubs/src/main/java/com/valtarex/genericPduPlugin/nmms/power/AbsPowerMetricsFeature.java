/*
 * Stand-in for the generic PDU framework's PowerMetrics feature base.
 */
package com.valtarex.genericPduPlugin.nmms.power;

import java.util.List;
import java.util.Map;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class AbsPowerMetricsFeature
{
	public abstract Map getPduDataProperties(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getPduOverallPower(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getPduPhasePower(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getPduBankPower(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getPduOutletPower(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getPduSensorData(Unit controller, Unit target, Map info) throws NmmOperationException;

	public abstract Map getSingleOutletPower(Unit controller, Unit target, Map info) throws NmmOperationException;

	/** Replaces every missing reading (null), also inside table rows, with "---". */
	protected void scrubMap(Map values)
	{
		for (Object o : values.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			if (e.getValue() == null)
				e.setValue("---");
			else if (e.getValue() instanceof List)
				((List) e.getValue()).replaceAll(v -> v == null ? "---" : v);
		}
	}
}
