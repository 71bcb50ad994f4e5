/*
 * Stand-in for the generic PDU framework's outlet model: index, PDU and outlet numbers, name
 * and switch state of one outlet.
 */
package com.valtarex.genericPduPlugin.nmms.model;

public class Outlet
{
	protected String m_index;
	protected int m_pduNo;
	protected int m_nOutletNumber;
	protected int m_nBranch;
	protected String m_szName;
	protected String m_status;

	public Outlet(String index, int pduNo, int outletNumber, int branch, String name, String status)
	{
		m_index = index;
		m_pduNo = pduNo;
		m_nOutletNumber = outletNumber;
		m_nBranch = branch;
		m_szName = name;
		m_status = status;
	}

	public String getName()
	{
		return m_szName;
	}

	public String getIndex()
	{
		return m_index;
	}
}
