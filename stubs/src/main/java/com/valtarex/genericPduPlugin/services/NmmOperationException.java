/*
 * Stand-in for the generic PDU framework's NMM operation exception; code 101 = device not supported.
 */
package com.valtarex.genericPduPlugin.services;

public class NmmOperationException extends Exception
{
	private int m_nCode;

	public NmmOperationException()
	{
		super();
	}

	public NmmOperationException(String message)
	{
		super(message);
	}

	public NmmOperationException(Throwable cause)
	{
		super(cause);
	}

	public NmmOperationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public NmmOperationException(String message, int code)
	{
		super(message != null ? message : "NMM operation failed, code " + code);
		m_nCode = code;
	}

	public int getCode()
	{
		return m_nCode;
	}
}
