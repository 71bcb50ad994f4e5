/*
 * Renders a numeric varbind value through convertReading using scale 100.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertFromHundreds extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertNumericValue(value, new Long(100l));
    }
}
