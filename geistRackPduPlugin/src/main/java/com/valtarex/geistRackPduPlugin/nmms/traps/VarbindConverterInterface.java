/*
 * Contract for turning one raw trap varbind value into display text.
 */
package com.valtarex.geistRackPduPlugin.nmms.traps;

public interface VarbindConverterInterface
{
    public abstract String convertValue(Object value);
}
