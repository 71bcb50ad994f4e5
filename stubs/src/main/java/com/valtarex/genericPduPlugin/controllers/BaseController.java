/*
 * Stand-in for the generic PDU framework's controller base: the static reading and symbol
 * helpers that panels and features share.
 */
package com.valtarex.genericPduPlugin.controllers;

import java.math.BigDecimal;

import com.valtarex.genericPduPlugin.utils.ResourceHandler;

public class BaseController
{
	/** value / scale as text with as many decimals as scale has zeros: (2301, 10) -> "230.1". */
	public static String convertReading(Long value, Long scale)
	{
		if (value == null)
			return "---";
		return BigDecimal.valueOf(value).movePointLeft(Long.toString(scale).length() - 1).toPlainString();
	}

	public static String convertReadingTenths(long value)
	{
		return convertReading(value, 10L);
	}

	public static String convertReadingHund(long value)
	{
		return convertReading(value, 100L);
	}

	/** The display text data.symbols.<mibVar>.<value>, or the value itself when there is none. */
	public static String getDataSymbol(String mibVar, String value)
	{
		String symbol = ResourceHandler.getInstance().getResource("data.symbols." + mibVar + "." + value);
		return symbol != null ? symbol : value;
	}
}
