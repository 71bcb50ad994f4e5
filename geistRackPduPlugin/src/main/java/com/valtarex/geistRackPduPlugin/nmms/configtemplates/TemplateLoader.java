/*
 * Applies a configuration template, held as a DOM document, to a list of units. Each named
 * settings section becomes a map of MIB keys and values that is written to the unit. loadTemplate
 * stores the MIB version in a field that addPropertiesToMap reads to filter and rename keys, so it
 * is set before any section is built. Sections run in a fixed order per unit; a failing section
 * adds a label to a shared error list without stopping the others. OBWI and SNMP sections set
 * credentials and community strings on the unit instead of writing MIB data.
 */
package com.valtarex.geistRackPduPlugin.nmms.configtemplates;

import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.genericPduPlugin.nmms.configtemplates.TemplateDataValidator;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.lib.debug.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateLoader {
	public static final String TRACE_CTXT = "TemplateLoader";
		
	private double m_dMibVersion;
	
	/**
	 * When bMakeClone is false, the caller's document is changed in place to drop clone-only keys
	 * before any unit is processed. The returned map holds "avctFilePushResultMessage" only if
	 * some section failed, and is otherwise empty. An exception reaching the outer catch aborts
	 * the remaining units.
	 */
	public Map<String, String> loadTemplate(List<Unit> units, 
			Document xmldoc, boolean bMakeClone, double dMibVer) throws NmmOperationException {
		Trace.logInfo(TRACE_CTXT, "loadTemplate()");
		
		m_dMibVersion = dMibVer;
		
		if (!bMakeClone) {
			getProvisioningSubset(xmldoc);
		}
		
		Map resultsMap = new HashMap();
		// Shared by all units and never cleared, so each unit's message repeats earlier failures,
		// and the last put holds the full list.
		List<String> errList = new ArrayList<String>();
		
		for (Unit unit : units) {
		
			try {
				/* agentInfo */
				processSection(xmldoc, unit, 
						ConfigTemplateConstants.XML_SECTION_HEADERTYPE.AgentInfoSettings, 
						errList, "error.mib.pdusettings");
				/* PDU Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.PduSettings,
						errList, "error.mib.pdusettings");
				
				
				/* Phase Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.PhaseSettings,
						errList, "error.mib.phasesettings");
				
				/* Branch Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.BranchSettings,
						errList, "error.mib.branchsettings");
				
				/* Line Infeed Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.LineSettings,
						errList, "error.mib.linesettings");
				
				/* Switched Outlet Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.SwitchedOutletSettings,
						errList, "error.mib.switchedoutletsettings");
				
				/* Metered Outlet Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.MeteredOutletSettings,
						errList, "error.mib.meteredoutletsettings");
				
				/* Temperature Sensor Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.TempSensorSettings,
						errList, "error.mib.tempsensorsettings");
				
				/* Humidity Sensor Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.ThdSensorSettings,
						errList, "error.mib.thdsensorsettings");
				
				/* 3 Head Humidity Sensor Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.T3HDSensorSettings,
						errList, "error.mib.t3hdsensorsettings");
				
				/* Airflow Sensor Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.AirflowSensorSettings,
						errList, "error.mib.airflowsensorsettings");
				
				/* Analog Sensor Settings */
				processSection(xmldoc, unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE.AnalogSensorSettings,
						errList, "error.mib.analogensorsettings");
				
				/* OBWI Access Settings */
				processObwiSection(xmldoc, unit, bMakeClone, errList);
				
				
				/* SNMP Settings */
				processSnmpSection(xmldoc, unit, bMakeClone, errList);
				
				processErrorList(errList, resultsMap);
			} catch (Exception ex) {
				Trace.logError(TRACE_CTXT, ConfigTemplateConstants.getLabel("error.mib.write" ) + ex.getMessage());
				throw new NmmOperationException(ex.getMessage());
			}
		} //End for - loop through units

		return resultsMap;
	}

	/**
	 * Any exception in building or writing one section is reduced to its label in errList, so
	 * later sections still run; the exception detail is discarded.
	 */
	private void processSection(Document xmldoc, Unit unit, ConfigTemplateConstants.XML_SECTION_HEADERTYPE section, List<String> errList, String errorMsg) {
		try {
			LinkedHashMap<String, Object> mibMap = buildMibMap(section, xmldoc, unit);
			PluginSnmpHelper.setMibData(unit, mibMap);
		} catch (Exception ex) {
			errList.add(ConfigTemplateConstants.getLabel(errorMsg));
		}
	}
	

	/**
	 * Example: with labels A and B and prefix P, the loop builds "PA, B, ", and the regex turns
	 * the trailing comma and space into a period, giving "PA, B.".
	 */
	private void processErrorList(List<String> errList, Map resultsMap) {
		if (!errList.isEmpty()) {
			String szMessages = ConfigTemplateConstants.getLabel("error.mib.validation.multifail");
			for (String szMesg: errList) {   
				szMessages += szMesg + ", ";
			}
			
			szMessages = szMessages.replaceAll(",\\ $", ".");
			
			resultsMap.put("avctFilePushResultMessage", 
					szMessages
					);
		}
	}

	/**
	 * Only non-empty community strings replace the unit's current ones, so blank template values
	 * keep the existing ones; updateExtendedProperties runs only when not cloning.
	 */
	private void processSnmpSection(Document xmldoc, Unit unit, boolean bMakeClone, List<String> errList) {
		try {
			LinkedHashMap<String, Object> mibMap = buildMibMap(
						ConfigTemplateConstants.XML_SECTION_HEADERTYPE.SnmpSettings, xmldoc, unit);
			/* Deal with Community Strings */
			String theReadCommunity = (String) mibMap.get("AvctReadCommunity");
			String theWriteCommunity = (String) mibMap.get("AvctWriteCommunity");
			
			if (theReadCommunity != null && theReadCommunity.length() > 0) {
				unit.setReadCommunity(theReadCommunity);
			}
			if (theWriteCommunity != null && theWriteCommunity.length() > 0) {
				unit.setWriteCommunity(theWriteCommunity);
			}
			if (!bMakeClone) {
				unit.updateExtendedProperties();
			}
		} catch (Exception ex) {
			errList.add(ConfigTemplateConstants.getLabel("error.mib.snmpsettings"));
		}
	}
	
	/**
	 * Follows the SNMP pattern: blank OBWI username or password leaves the unit's value unchanged.
	 */
	private void processObwiSection(Document xmldoc, Unit unit, boolean bMakeClone, List<String> errList) {
		/* Deal with OBWI Credentials */
		try {
			LinkedHashMap<String, Object> mibMap = buildMibMap(
					ConfigTemplateConstants.XML_SECTION_HEADERTYPE.OBWIAccessSettings, xmldoc, unit);
			String theOBWIUsername = (String) mibMap.get("OBWIUserName");
			String theOBWIPassword = (String) mibMap.get("OBWIPassword");
			if (theOBWIUsername != null && theOBWIUsername.length() > 0) {
				unit.setOBWIUserName(theOBWIUsername);
			}
			if (theOBWIPassword != null && theOBWIPassword.length() > 0) {
				unit.setOBWIPassword(theOBWIPassword);
			}
			if (!bMakeClone) {
				unit.updateExtendedProperties();
			}
		} catch (Exception ex) {
			errList.add(ConfigTemplateConstants.getLabel("error.mib.obwiaccesssettings"));
		}
	}
		
	/**
	 *  Remove the CLONE_ONLY_KEYS from the document
	 *  To get only provision-able keys
	 * 
	 * @param doc
	 */
	protected static void getProvisioningSubset(Document doc) {
		// Keys ending in "[]" name element sequences matched by elementId; other keys name
		// property entries matched by propertyId. Each matching node anywhere in the document is
		// removed.
		for (String szKey : ConfigTemplateConstants.CLONE_ONLY_KEYS) {
			Element el = null;
			if (szKey.endsWith("[]")) {
				// In the case of an elements sequence
				NodeList nlist = doc.getElementsByTagName("element");
				for (int i = 0; i < nlist.getLength(); i++)
				{
					el = (Element) nlist.item(i);
					String szIdName = szKey.replaceFirst("\\[\\]", "");
					if (szIdName.equals(el.getAttribute("elementId")))
					{
						el.getParentNode().removeChild(el);
						// the node list is live, so the next node moved into this index
						i--;
					}
				}
			} else {
				NodeList nlist = doc.getElementsByTagName("property");
				for (int i = 0; i < nlist.getLength(); i++)
				{
					el = (Element) nlist.item(i);
					if (szKey.equals(el.getAttribute("propertyId")))
					{
						el.getParentNode().removeChild(el);
						i--;
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @param header
	 * @param doc
	 * @param unit
	 * @param sbDuplicateName
	 * @return
	 * @throws XPathExpressionException
	 * @throws NmmOperationException
	 */
	private LinkedHashMap<String, Object> buildMibMap(ConfigTemplateConstants.XML_SECTION_HEADERTYPE header, Document doc, Unit unit, StringBuffer ... sbDuplicateName)
	throws XPathExpressionException, NmmOperationException {
		/* find elements node */
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		
		// A section missing from the document yields an empty map, so nothing is written for it.
		// Only the first child decides the layout: if it is named "element", each child is treated
		// as an element holding properties; otherwise each child is treated as a property.
		Node elementsNode = findElements(doc, header.name());
		if (elementsNode != null) {
			
			if (elementsNode.getFirstChild() != null) {
			
				Node firstNode = elementsNode.getFirstChild();
				if (firstNode.getNodeName().equalsIgnoreCase("element")) {
					this.addElementPropertiesToMap(unit, map, elementsNode.getChildNodes());
				}else{
					this.addPropertiesToMap(unit, map, elementsNode.getChildNodes());
				}
			}
		}
		
		return map;
	}

	/**
	 *  Hierarchical search down through elements - check the elementsId at each node
	 *  until found
	 *  
	 * @param doc
	 * @param name
	 * @return
	 */
	private Node findElements(Document doc, String name) {
		return findElements(doc.getFirstChild(), name);
	}
	/**
	 * Depth-first in document order: each child is checked, then its subtree is searched before
	 * the next sibling. The first "elements" node whose elementsId matches, ignoring case, is
	 * returned.
	 */
	private Node findElements(Node node, String name) {
		NodeList nodelist = node.getChildNodes();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node elem = nodelist.item(i);
			if (elem.getNodeName().equalsIgnoreCase("elements") ) {
				String attrName = elem.getAttributes().getNamedItem("elementsId").getNodeValue();
				if (attrName.equalsIgnoreCase(name)) {
					return nodelist.item(i);
				}
			}
			Node childElem = findElements(elem, name);
			if (childElem != null) {
				return childElem;
			}
		}
		
		return null;
	}
	
	/**
	 * Properties from all wrappers go into one map, so a key repeated across wrappers keeps the
	 * last value.
	 */
	private void addElementPropertiesToMap(Unit unit, LinkedHashMap<String, Object> map, NodeList childNodes) 
		throws NmmOperationException {
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			addPropertiesToMap(unit, map, child.getChildNodes());
		}
	}

	/**
	 * Each node is cast to Element, so the list must hold only element nodes. Keys unsupported for
	 * the stored MIB version are dropped, then deprecated names are replaced. Indexed keys are
	 * normalised for table lookups, for example "x[3]" becomes "x[]", while the map keeps the full
	 * indexed name.
	 */
	private void addPropertiesToMap(Unit unit, LinkedHashMap<String, Object> map, NodeList nodelist) 
		throws NmmOperationException {
		for (int i = 0; i < nodelist.getLength(); i++) {
			Element elem = (Element) nodelist.item(i);
			String szPropertyName = elem.getAttribute("propertyId");
			if (TemplateDataValidator.isMibKeySupported(szPropertyName, m_dMibVersion)) {
				szPropertyName = getNewMibKeyName(szPropertyName, m_dMibVersion);
				Object valueObj = elem.getAttribute("value");

				String szNormalizedKey = szPropertyName.replaceFirst("\\[.*\\]", "[]");
				// Example: an empty value for "x" is skipped, but an empty value for "x[2]" is
				// kept because that key differs from its normalised form.
				if (!szPropertyName.equals(szNormalizedKey) || !"".equals(valueObj) ) { 			
					// Skip empty values unless this is an array entry
					if (ConfigTemplateConstants.MIB_CONVERTED_KEYS.contains(szNormalizedKey)) {
						valueObj = convertOidType(szNormalizedKey, (String) valueObj);
						if (valueObj == null) {
							// could not convert value!
							Trace.logError(TRACE_CTXT, ConfigTemplateConstants.getLabel("error.mib.badkeyvalue") + szNormalizedKey);
							continue; // bad datatype
						}
					}
					
					// Only do basic data type validation before posting value to unit
					TemplateDataValidator.DATA_VALIDATION_TYPE validation = TemplateDataValidator.validationTypeRequired(szNormalizedKey);
					// The validator gets the indexed key and the value cast to String; a failing
					// property is logged and left out without failing the section.
					if (!validation.equals(TemplateDataValidator.DATA_VALIDATION_TYPE.NOT_REQUIRED)) {
						TemplateDataValidator tv = new TemplateDataValidator();
						tv.loadParameters(unit, szPropertyName, (String) valueObj);
						if (!tv.isValidKeyValue(validation)) {
							Trace.logError(TRACE_CTXT, ConfigTemplateConstants.getLabel("error.mib.badkeyvalue") + szNormalizedKey);
							continue;
						}
					}
					
					
					// A later property with the same key replaces the value but keeps its first
					// position in the ordered map, which is the order the map iterates in.
					map.put(szPropertyName, valueObj);
				}
			}
		}
	}
	
	/**
	 * Upgrades the keyName to a new Key name for any upgraded keys
	 * 
	 * @param szKeyName
	 * @param dMibVersion
	 * @return
	 */
	private String getNewMibKeyName(String szKeyName, double dMibVersion) {
		// Collects renames from each MIB version strictly below dMibVersion; if two versions
		// rename the same key, the one later in MIB_DEPRECATED_KEYS iteration wins. Example: at
		// version 1.5, renames under 1.0 apply but those under 1.5 or 2.0 do not. A renamed key is
		// not looked up again.
		Map<String, String> deprecatedKeys = new HashMap();
		for (Map.Entry<Double, Map<String, String>> me: ConfigTemplateConstants.MIB_DEPRECATED_KEYS.entrySet()) {
			if (me.getKey() < dMibVersion) {
				deprecatedKeys.putAll(me.getValue());
			}
		}
		if (deprecatedKeys.containsKey(szKeyName)) {
			return deprecatedKeys.get(szKeyName);
		}
		
		return szKeyName;
	}
	
	/**
	 * The descriptor is lowercased before the lookup; a descriptor with no entry returns null,
	 * which the caller logs and skips as a bad value.
	 */
	private Object convertOidType(String szPropertyId, String szDescriptor) {
		String szNormalized = szDescriptor.toLowerCase();
		
		return ConfigTemplateConstants.MIB_DATATYPE_CONVERTER.get(szPropertyId).get(szNormalized);
	}
	
}
