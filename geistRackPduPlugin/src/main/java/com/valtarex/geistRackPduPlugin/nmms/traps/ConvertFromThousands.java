/*
 * Renders a numeric varbind value through convertReading using scale 1000.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertFromThousands extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertNumericValue(value, new Long(1000l));
    }
}
