/*
 * Renders a numeric varbind value through convertReading using scale 10.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public class ConvertFromTens extends BaseConverter
{
    public String convertValue(Object value)
    {
        return convertNumericValue(value, new Long(10l));
    }
}
