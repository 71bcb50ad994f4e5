/*
 * Stand-in for the vendor debug library's Trace: context-tagged logging to standard error.
 * Set -Dtrace.info=true to see the info lines too.
 */
package com.valtarex.lib.debug;

public class Trace
{
	private static final boolean INFO = Boolean.getBoolean("trace.info");

	public static void logInfo(String context, String message)
	{
		if (INFO)
			System.err.println("INFO  [" + context + "] " + message);
	}

	public static void logError(String context, String message)
	{
		System.err.println("ERROR [" + context + "] " + message);
	}

	public static void logError(String context, String message, Throwable t)
	{
		System.err.println("ERROR [" + context + "] " + message + ": " + t);
	}
}
