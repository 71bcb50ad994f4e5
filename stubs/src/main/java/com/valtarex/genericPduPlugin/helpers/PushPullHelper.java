/*
 * Stand-in for the generic PDU framework's push/pull helper: splits the host's entity string
 * (the unit's connection path, parts joined by ':') into its parts; the last is the row index.
 */
package com.valtarex.genericPduPlugin.helpers;

import java.util.ArrayList;
import java.util.Arrays;

import com.valtarex.genericPduPlugin.services.NmmOperationException;

public class PushPullHelper
{
	public static ArrayList<String> parseEntityString(String entity) throws NmmOperationException
	{
		if (entity == null || entity.length() == 0)
			throw new NmmOperationException("No entity to push or pull");
		return new ArrayList<String>(Arrays.asList(entity.split(":")));
	}
}
