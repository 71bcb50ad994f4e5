/*
 * Stand-in for the generic PDU framework's exception for a unit that could not be reached.
 */
package com.valtarex.genericPduPlugin.services;

public class NmmCommunicationException extends NmmOperationException
{
	public NmmCommunicationException(Throwable cause)
	{
		super(cause);
	}
}
