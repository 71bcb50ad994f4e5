/*
 * Stand-in for the vendor AIDP library's discovery answer: the responder's model (AIDP type) and address.
 */
package com.valtarex.protocols.aidp;

public class AidpDiscoverInfo
{
	private final String m_model;
	private final String m_address;

	public AidpDiscoverInfo(String model, String address)
	{
		m_model = model;
		m_address = address;
	}

	public String getModel()
	{
		return m_model;
	}

	public String getIpAddress()
	{
		return m_address;
	}
}
