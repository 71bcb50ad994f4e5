/*
 * Stand-in for the vendor SNMP library's MIB dictionary: the MIB objects the framework and the
 * simulated PDU know by name, loaded from the plug-in's MIB XML files.
 */
package com.valtarex.protocols.snmp;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A MIB file is {@code <mib name="..."><object name="" oid="" type="" access="rw"/>...</mib>};
 * an enum object holds {@code <enum value="1" label="off"/>} children. Types: DisplayString
 * (String), OctetString (byte[]), Integer, Gauge32, Counter32, TimeTicks (Long), Integer32
 * (Integer), enum (label String), OID (dotted String). Objects without access="rw" are read-only.
 */
public class MibDictionary
{
	private static final Map<String, MibObject> s_byName = new HashMap<String, MibObject>();
	private static final TreeMap<OID, MibObject> s_byOid = new TreeMap<OID, MibObject>();

	public static class MibObject
	{
		public final String name;
		public final OID oid;
		public final String type;
		public final boolean writable;
		public final Map<Long, String> labels = new LinkedHashMap<Long, String>();

		MibObject(String name, OID oid, String type, boolean writable)
		{
			this.name = name;
			this.oid = oid;
			this.type = type;
			this.writable = writable;
		}

		/** Converts a value given as text, Long, Integer or byte[] to the SNMP variable of this type. */
		public Variable toVariable(Object value)
		{
			String text = value instanceof byte[] ? null : String.valueOf(value).trim();
			switch (type)
			{
			case "DisplayString":
			case "OctetString":
				return new OctetString(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
			case "OID":
				return new OID(text);
			case "Gauge32":
				return new Gauge32(Long.parseLong(text));
			case "Counter32":
				return new Counter32(Long.parseLong(text));
			case "TimeTicks":
				return new TimeTicks(Long.parseLong(text));
			case "enum":
				for (Map.Entry<Long, String> e : labels.entrySet())
					if (e.getValue().equals(text))
						return new Integer32(e.getKey().intValue());
				return new Integer32(Integer.parseInt(text));
			default:
				return new Integer32(Integer.parseInt(text));
			}
		}

		/** Converts a received SNMP variable to the Java value of this type. */
		public Object fromVariable(Variable v)
		{
			switch (type)
			{
			case "DisplayString":
				return v instanceof OctetString ? new String(((OctetString) v).getValue(), StandardCharsets.UTF_8) : v.toString();
			case "OctetString":
				return v instanceof OctetString ? ((OctetString) v).getValue() : v.toString().getBytes(StandardCharsets.UTF_8);
			case "OID":
				return v.toString();
			case "Integer32":
				return Integer.valueOf(v.toInt());
			case "enum":
				String label = labels.get(v.toLong());
				return label != null ? label : v.toString();
			default:
				return Long.valueOf(v.toLong());
			}
		}
	}

	/** Loads one MIB file; returns the number of objects it defined. */
	public static synchronized int load(InputStream in) throws IOException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList objects = doc.getDocumentElement().getElementsByTagName("object");
			for (int i = 0; i < objects.getLength(); i++)
			{
				Element e = (Element) objects.item(i);
				MibObject mo = new MibObject(e.getAttribute("name"), new OID(e.getAttribute("oid")), e.getAttribute("type"),
						"rw".equals(e.getAttribute("access")));
				NodeList enums = e.getElementsByTagName("enum");
				for (int j = 0; j < enums.getLength(); j++)
				{
					Element en = (Element) enums.item(j);
					mo.labels.put(Long.valueOf(en.getAttribute("value")), en.getAttribute("label"));
				}
				s_byName.put(mo.name, mo);
				if (!s_byOid.containsKey(mo.oid))
					s_byOid.put(mo.oid, mo);
			}
			return objects.getLength();
		} catch (IOException ioe)
		{
			throw ioe;
		} catch (Exception ex)
		{
			throw new IOException("Bad MIB file: " + ex.getMessage(), ex);
		}
	}

	public static synchronized MibObject get(String name)
	{
		return s_byName.get(name);
	}

	/** The object whose OID is the longest prefix of the given instance OID, or null. */
	public static synchronized MibObject byInstance(OID instance)
	{
		for (OID o = new OID(instance); o.size() > 0; o.trim(1))
		{
			MibObject mo = s_byOid.get(o);
			if (mo != null)
				return mo;
		}
		return null;
	}

	/**
	 * Splits "name", "name[idx]" or "name[]" into { name, index }: the index of a scalar is "0",
	 * of a whole column "". Multi-part forms such as "col[1][][]" keep their brackets in the index.
	 */
	public static String[] splitName(String var)
	{
		int b = var.indexOf('[');
		if (b < 0)
			return new String[] { var, "0" };
		String idx = var.substring(b);
		if (idx.indexOf("][") < 0)
			idx = idx.substring(1, idx.length() - 1);
		return new String[] { var.substring(0, b), idx };
	}

	/** The instance OID of "name" (scalar, .0) or "name[i.j]"; IOException when the name is unknown. */
	public static OID instanceOid(String var) throws IOException
	{
		String[] parts = splitName(var);
		MibObject mo = get(parts[0]);
		if (mo == null)
			throw new IOException("Unknown MIB object " + parts[0]);
		OID oid = new OID(mo.oid);
		if (parts[1].length() > 0)
			oid.append(parts[1]);
		return oid;
	}
}
