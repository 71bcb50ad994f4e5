/*
 * Renders a temperature unit code via data.symbols.temperatureUnits.short resources.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertTemperature extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertEnum(value, "temperatureUnits.short");
    }
}
