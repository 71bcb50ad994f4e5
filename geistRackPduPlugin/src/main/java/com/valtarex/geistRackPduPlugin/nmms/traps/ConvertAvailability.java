/*
 * Renders an availability code as its data.symbols.available resource text.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertAvailability extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertEnum(value, "available");
    }
}
