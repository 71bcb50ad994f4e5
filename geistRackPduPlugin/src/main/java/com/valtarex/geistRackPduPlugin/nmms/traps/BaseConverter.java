/*
 * Base for converters that render a raw trap varbind value as text. Numbers are passed with a
 * scale to BaseController.convertReading. Enumerated codes are looked up as resource keys.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

import com.valtarex.genericPduPlugin.controllers.BaseController;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;

public abstract class BaseConverter implements VarbindConverterInterface
{
    public abstract String convertValue(Object value);

    protected String convertNumericValue(Object value, Long scale)
    {
        if (value instanceof Integer)
        {
            return BaseController.convertReading(new Long(((Integer)value).intValue()), scale);
        }
        else if (value instanceof Long)
        {
            return BaseController.convertReading((Long)value, scale);
        }
        else
        {
            // Anything that is not an Integer or Long is cast to String and parsed. Other types
            // throw ClassCastException, and non-numeric text throws NumberFormatException.
            return BaseController.convertReading(Long.parseLong((String)value), scale);
        }
    }

    protected String convertEnum(Object value, String key)
    {
        ResourceHandler rh = ResourceHandler.getInstance();
        // The key joins the prefix, the key and the value: key available with value 1 gives
        // data.symbols.available.1.
        String valueStr = rh.getResource("data.symbols."+key+"." + value.toString());
        if (null != valueStr)
        {
            return valueStr;
        }
        // fall back to the resource key itself when no translation exists
        return "data.symbols."+key+"."+value.toString();

    }
}
