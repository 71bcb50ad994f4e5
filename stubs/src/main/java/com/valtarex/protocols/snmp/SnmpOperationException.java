/*
 * Stand-in for the vendor SNMP library's exception: an SNMP request that failed.
 */
package com.valtarex.protocols.snmp;

import java.io.IOException;

public class SnmpOperationException extends IOException
{
	public SnmpOperationException(String message)
	{
		super(message);
	}
}
