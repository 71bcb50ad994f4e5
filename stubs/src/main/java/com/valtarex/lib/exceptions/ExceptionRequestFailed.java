/*
 * Stand-in for the vendor library's ExceptionRequestFailed: a request that could not be completed.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception
{
	public ExceptionRequestFailed(String message)
	{
		super(message);
	}
}
