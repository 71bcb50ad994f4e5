/*
 * Stand-in for the vendor SNMP library's MIB access object: SNMP v2c get, walk and set by MIB
 * name (MibDictionary) over snmp4j. The port comes from the setting valtarex.snmp.port (161).
 */
package com.valtarex.protocols.snmp;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

@SuppressWarnings("unchecked")
public class SnmpMibAccess
{
	private final String m_address;
	private final String m_readCommunity;
	private final String m_writeCommunity;
	private final UdpAddress m_udpAddress;
	private final Snmp m_snmp;

	public SnmpMibAccess(String address, String readCommunity, String writeCommunity) throws IOException
	{
		m_address = address;
		m_readCommunity = readCommunity;
		m_writeCommunity = writeCommunity != null ? writeCommunity : readCommunity;
		InetAddress ia = InetAddress.getByName(address);
		m_udpAddress = new UdpAddress(ia, Integer.getInteger("valtarex.snmp.port", 161));
		DefaultUdpTransportMapping transport = ia instanceof Inet6Address
				? new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("::"), 0))
				: new DefaultUdpTransportMapping();
		m_snmp = new Snmp(transport);
		transport.listen();
	}

	public String getAddress()
	{
		return m_address;
	}

	/** Reads scalars ("name"), cells ("name[i]") and whole columns ("name[]") in one map. */
	public MibMap get(Set vars) throws SnmpOperationException
	{
		MibMap result = new MibMap();
		PDU pdu = new PDU();
		Map<OID, String> requested = new LinkedHashMap<OID, String>();
		for (Object o : vars)
		{
			String var = (String) o;
			if (var.endsWith("[]"))
			{
				String name = var.substring(0, var.length() - 2);
				MibMap column = new MibMap();
				for (Map.Entry<String, Object> cell : walk(name, "").entrySet())
				{
					column.put("[" + cell.getKey() + "]", cell.getValue());
					result.put(name + "[" + cell.getKey() + "]", cell.getValue());
				}
				result.putColumn(var, column);
				continue;
			}
			OID oid = oidOf(var);
			requested.put(oid, var);
			pdu.add(new VariableBinding(oid));
		}
		if (pdu.size() > 0)
		{
			pdu.setType(PDU.GET);
			for (VariableBinding vb : send(pdu, m_readCommunity).getVariableBindings())
			{
				String var = requested.get(vb.getOid());
				if (var != null)
					result.put(var, vb.getVariable().isException() ? null
							: MibDictionary.get(MibDictionary.splitName(var)[0]).fromVariable(vb.getVariable()));
			}
		}
		return result;
	}

	public Object get(String var) throws SnmpOperationException
	{
		return get(java.util.Collections.singleton(var)).get(var);
	}

	/**
	 * Walks the column "name" below the index prefix ("" for the whole column, "1" for the rows
	 * of PDU 1); returns row index -> value in MIB order.
	 */
	public Map<String, Object> walk(String name, String prefix) throws SnmpOperationException
	{
		MibDictionary.MibObject mo = MibDictionary.get(name);
		if (mo == null)
			throw new SnmpOperationException("Unknown MIB object " + name);
		OID column = new OID(mo.oid);
		OID root = prefix.length() > 0 ? new OID(column).append(prefix) : column;
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		OID next = root;
		while (true)
		{
			PDU pdu = new PDU();
			pdu.setType(PDU.GETBULK);
			pdu.setMaxRepetitions(40);
			pdu.add(new VariableBinding(next));
			PDU response = send(pdu, m_readCommunity);
			if (response.size() == 0)
				return rows;
			for (VariableBinding vb : response.getVariableBindings())
			{
				if (vb.getVariable().isException() || !vb.getOid().startsWith(root) || vb.getOid().size() <= root.size())
					return rows;
				rows.put(new OID(vb.getOid().getValue(), column.size(), vb.getOid().size() - column.size()).toDottedString(),
						mo.fromVariable(vb.getVariable()));
				next = vb.getOid();
			}
		}
	}

	/** Writes "name[i]" (or scalar "name") -> value in one SNMP set. */
	public void set(Map values) throws SnmpOperationException
	{
		PDU pdu = new PDU();
		pdu.setType(PDU.SET);
		for (Object o : values.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			String var = (String) e.getKey();
			try
			{
				pdu.add(new VariableBinding(oidOf(var), MibDictionary.get(MibDictionary.splitName(var)[0]).toVariable(e.getValue())));
			} catch (NumberFormatException nfe)
			{
				throw new SnmpOperationException("Bad value " + e.getValue() + " for " + var);
			}
		}
		if (pdu.size() > 0)
			send(pdu, m_writeCommunity);
	}

	public void set(String var, String value) throws SnmpOperationException
	{
		set(java.util.Collections.singletonMap(var, value));
	}

	public void close()
	{
		try
		{
			m_snmp.close();
		} catch (IOException ioe)
		{
		}
	}

	private OID oidOf(String var) throws SnmpOperationException
	{
		try
		{
			return MibDictionary.instanceOid(var);
		} catch (IOException ioe)
		{
			throw new SnmpOperationException(ioe.getMessage());
		}
	}

	private PDU send(PDU pdu, String community) throws SnmpOperationException
	{
		CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(m_udpAddress, new OctetString(community));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(1500);
		target.setRetries(1);
		ResponseEvent<UdpAddress> event;
		try
		{
			event = m_snmp.send(pdu, target);
		} catch (IOException ioe)
		{
			throw new SnmpOperationException(ioe.getMessage());
		}
		PDU response = event.getResponse();
		if (response == null)
			throw new SnmpOperationException("No SNMP response from " + m_address);
		if (response.getErrorStatus() != PDU.noError)
		{
			String var = response.getErrorIndex() > 0 && response.getErrorIndex() <= pdu.size()
					? pdu.get(response.getErrorIndex() - 1).getOid().toDottedString() : "";
			MibDictionary.MibObject mo = var.length() > 0 ? MibDictionary.byInstance(new OID(var)) : null;
			throw new SnmpOperationException(response.getErrorStatusText() + (mo != null ? " on " + mo.name : " " + var));
		}
		return response;
	}
}
