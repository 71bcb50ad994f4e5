/*
 * Stand-in for the host server's API exception.
 */
package com.valtarex.dsview.external.nmmapi;

public class DSViewException extends Exception
{
	public DSViewException(String message)
	{
		super(message);
	}

	public DSViewException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
