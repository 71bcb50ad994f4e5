/*
 * Moves unit configuration between SNMP and an XML template. retrieveTemplate reads every variable
 * named in ConfigTemplateConstants' section mappings with one SNMP get, then writes one "elements"
 * node per section; the community and access-credential sections come from the Unit, not the
 * device. provisionUnit and replaceUnit parse a pushed template, check its root and strip blank
 * text. They then hand it to TemplateLoader together with the MIB version found in the unit's
 * discovered properties; the flag is false for provisioning and true for replacement. Only
 * replacement writes the unit's extended properties back afterwards.
 */
package com.valtarex.geistRackPduPlugin.nmms.configtemplates;

import com.valtarex.genericPduPlugin.network.PluginSnmpConnection;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibMap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.snmp4j.smi.OID;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Configuration templates of a unit: retrieves the current one, and applies a pushed one to
 * provision units or to replace a unit.
 */
public class ConfigTemplateSupport
{
	/**
	 * Context name under which every trace line of this class is logged.
	 */
	public static final String TRACE_CTXT = "ConfigTemplateSupport";

	public Map<String, String> provisionUnit(List<Unit> units, InputStream template) throws NmmOperationException
	{
		Trace.logInfo(TRACE_CTXT, "provisionUnit()");
		// Arguments are evaluated left to right, so the template is parsed before the first unit
		// is read. An empty list therefore throws IndexOutOfBoundsException only after parsing,
		// and the first unit's MIB version is used for every unit in the list.
		return new TemplateLoader().loadTemplate(units, parseTemplate(template), false, getMibVersion(units.get(0)));
	}

	public Map<String, String> replaceUnit(Unit unit, InputStream template) throws NmmOperationException
	{
		Trace.logInfo(TRACE_CTXT, "replaceUnit()");
		// The single unit is wrapped in a list so that it takes the same loader path as
		// provisioning, with the flag set to true.
		Map<String, String> results = new TemplateLoader().loadTemplate(new ArrayList<Unit>(Arrays.asList(unit)),
				parseTemplate(template), true, getMibVersion(unit));
		// the replaced unit keeps the template's credentials in the host's store
		unit.updateExtendedProperties();
		return results;
	}

	public byte[] retrieveTemplate(Unit unit) throws NmmOperationException
	{
		Trace.logInfo(TRACE_CTXT, "retrieveTemplate()");
		PluginSnmpConnection conn = new PluginSnmpConnection(unit);
		try
		{
			// A variable named by several sections is collected once, so the get asks for it only
			// once.
			Set<String> vars = new HashSet<String>();
			for (List<String> keys : ConfigTemplateConstants.XML_SECTION_MAPPINGS.values())
			{
				vars.addAll(keys);
			}
			// One SNMP get for all variables; the finally block closes the connection whether
			// building the document succeeds or fails.
			MibMap values = conn.get(vars);

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(ConfigTemplateConstants.TEMPLATE_ROOT_NODE_NAME);
			doc.appendChild(root);
			// Sections are written in the enum's declaration order, each tagged with its enum
			// constant name.
			for (ConfigTemplateConstants.XML_SECTION_HEADERTYPE section : ConfigTemplateConstants.XML_SECTION_HEADERTYPE.values())
			{
				Element elements = doc.createElement("elements");
				elements.setAttribute("elementsId", section.name());
				root.appendChild(elements);
				// These two sections are filled from the Unit's stored credentials rather than
				// from the device; a null credential writes no property.
				if (section == ConfigTemplateConstants.XML_SECTION_HEADERTYPE.SnmpSettings)
				{
					addProperty(elements, ConfigTemplateConstants.MIB_READ_COMMUNITY, unit.getReadCommunity());
					addProperty(elements, ConfigTemplateConstants.MIB_WRITE_COMMUNITY, unit.getWriteCommunity());
				}
				else if (section == ConfigTemplateConstants.XML_SECTION_HEADERTYPE.OBWIAccessSettings)
				{
					addProperty(elements, ConfigTemplateConstants.MIB_OBWI_USERNAME, unit.getOBWIUserName());
					addProperty(elements, ConfigTemplateConstants.MIB_OBWI_PASSWORD, unit.getOBWIPassword());
				}
				else
				{
					for (String szKey : ConfigTemplateConstants.XML_SECTION_MAPPINGS.get(section))
					{
						// A plain key becomes one property. A key ending in "[]" names a table,
						// whose value is expected to be a map from "[index]" strings to cell
						// values.
						if (!szKey.endsWith("[]"))
						{
							addProperty(elements, szKey, values.get(szKey));
							continue;
						}
						String szName = szKey.substring(0, szKey.length() - 2);
						Element element = doc.createElement("element");
						element.setAttribute("elementId", szName);
						elements.appendChild(element);
						// rows in index order: the column map is keyed "[idx]"
						TreeMap<OID, Object> rows = new TreeMap<OID, Object>();
						for (Object o : ((Map) values.get(szKey)).entrySet())
						{
							Map.Entry row = (Map.Entry) o;
							String szIdx = (String) row.getKey();
							// Strips the brackets, so "[1.3]" becomes OID 1.3; the property is
							// written back under the name plus "[1.3]".
							rows.put(new OID(szIdx.substring(1, szIdx.length() - 1)), row.getValue());
						}
						for (Map.Entry<OID, Object> row : rows.entrySet())
						{
							addProperty(element, szName + "[" + row.getKey() + "]", row.getValue());
						}
					}
				}
			}

			// Indents output by two spaces per level through the transformer's indent-amount
			// output property.
			Transformer tf = TransformerFactory.newInstance().newTransformer();
			tf.setOutputProperty(OutputKeys.INDENT, "yes");
			tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			tf.transform(new DOMSource(doc), new StreamResult(bout));
			return bout.toByteArray();
		} catch (Exception ex)
		{
			Trace.logError(TRACE_CTXT, "retrieveTemplate() failed", ex);
			// Any failure, whether from SNMP, DOM building or transformation, is logged and
			// rethrown as NmmOperationException with the original as cause.
			throw new NmmOperationException(ex.getMessage(), ex);
		} finally
		{
			conn.closeConnection();
		}
	}

	private void addProperty(Element parent, String szPropertyId, Object value)
	{
		// A null value writes no property at all instead of the text "null".
		if (value != null)
		{
			Element property = parent.getOwnerDocument().createElement("property");
			property.setAttribute("propertyId", szPropertyId);
			property.setAttribute("value", String.valueOf(value));
			parent.appendChild(property);
		}
	}

	/** Parses a template; drops comments and the blank text between nodes, as TemplateLoader reads elements only. */
	private Document parseTemplate(InputStream template) throws NmmOperationException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setIgnoringComments(true);
			doc = dbf.newDocumentBuilder().parse(template);
		} catch (Exception ex)
		{
			throw new NmmOperationException("Cannot read the configuration template: " + ex.getMessage(), ex);
		}
		// The root is checked only after a successful parse, so malformed XML and a wrong root
		// element give different messages.
		if (!ConfigTemplateConstants.TEMPLATE_ROOT_NODE_NAME.equals(doc.getDocumentElement().getNodeName()))
		{
			throw new NmmOperationException("Not a configuration template: " + doc.getDocumentElement().getNodeName());
		}
		removeBlankText(doc.getDocumentElement());
		return doc;
	}

	/**
	 * Walks the tree depth first and fetches the next sibling before any removal, so the walk
	 * continues after a child is dropped. Whitespace-only text nodes are removed; every other node
	 * is descended into.
	 */
	private void removeBlankText(Node node)
	{
		Node child = node.getFirstChild();
		while (child != null)
		{
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
			{
				node.removeChild(child);
			}
			else
			{
				removeBlankText(child);
			}
			child = next;
		}
	}

	/** major.minor of the MIB version discovery found (mibMajorVer, mibMinorVer). */
	private double getMibVersion(Unit unit)
	{
		// A unit without AvctProperties, or without mibMajorVer in them, gets version 0.
		Map props = (Map) unit.getEntityMap().get("AvctProperties");
		if (props == null || props.get("mibMajorVer") == null)
		{
			return 0;
		}
		// Joins the two parts as text and parses the result: major "5" and minor "3" give 5.3. A
		// minor of "3b" throws NumberFormatException, and a missing minor gives "5.null", which
		// also fails to parse.
		return Double.parseDouble(props.get("mibMajorVer") + "." + props.get("mibMinorVer"));
	}
}
