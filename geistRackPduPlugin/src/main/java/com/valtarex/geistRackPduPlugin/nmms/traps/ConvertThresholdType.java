/*
 * Renders a threshold type code via data.symbols.thresholdType resource text.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertThresholdType extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertEnum(value, "thresholdType");
    }
}
