/*
 * Stand-in for the generic PDU framework's static helpers.
 */
package com.valtarex.genericPduPlugin.utils;

import java.util.ArrayList;
import java.util.List;

public class Utils
{
	/** IPv6 organisation-local scope: fd00::/8 unique local addresses. */
	public static boolean isOrgLocalAddress(byte firstAddressByte)
	{
		return (firstAddressByte & 0xff) == 0xfd;
	}

	public static String listToString(List values)
	{
		StringBuilder sb = new StringBuilder();
		if (values != null)
			for (Object v : values)
				sb.append(sb.length() > 0 ? "," : "").append(v);
		return sb.toString();
	}

	public static List<String> stringToStringList(String s)
	{
		List<String> list = new ArrayList<String>();
		if (s != null)
			for (String part : s.split(","))
				if (part.length() > 0)
					list.add(part);
		return list;
	}
}
