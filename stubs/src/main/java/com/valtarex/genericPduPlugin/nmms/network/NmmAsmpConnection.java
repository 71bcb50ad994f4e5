/*
 * Stand-in for the generic PDU framework's ASMP connection to a unit.
 */
package com.valtarex.genericPduPlugin.nmms.network;

import java.io.IOException;

import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.protocols.asmp.AsmpSession;

public class NmmAsmpConnection
{
	private AsmpSession m_session;

	public void openConnection(Unit unit) throws NmmOperationException
	{
		try
		{
			m_session = new AsmpSession(unit.getIpAddress(), unit.getReadCommunity(), unit.getWriteCommunity());
		} catch (IOException ioe)
		{
			throw new NmmCommunicationException(ioe);
		}
	}

	public AsmpSession getAsmpSession()
	{
		return m_session;
	}

	public void closeConnection()
	{
		if (m_session != null)
			m_session.close();
	}
}
