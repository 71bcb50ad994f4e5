/*
 * Stand-in for the generic PDU framework's panel controller base: fills a card from its panel's
 * MIB bindings (PanelDefinition) and writes its values back over SNMP. The card's row index is
 * the card form's "selectedItems", else the deck form's, else the target unit's own index
 * (genericPduOutletIdx); several, comma-separated, are all saved and the first one is shown.
 */
package com.valtarex.genericPduPlugin.controllers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.helpers.PluginSnmpHelper;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;
import com.valtarex.genericPduPlugin.utils.Utils;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.snmp.MibDictionary;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BaseOverviewController extends BaseController
{
	/** Threshold suffixes in the order their values must keep. */
	private static final String[] THRESHOLDS = { "UnderAlarm", "UnderWarning", "OverWarning", "OverAlarm" };

	private ControllerData m_controllerData;

	public void setControllerData(ControllerData cd)
	{
		m_controllerData = cd;
	}

	public ControllerData getControllerData()
	{
		return m_controllerData;
	}

	/** Fills the card from the panel of the form. */
	public void populateCard()
	{
		fill(m_controllerData.getFormId(), Collections.<String>emptyList(), Collections.<String>emptyList());
	}

	/** The overview card from the overview panel; any other card of the form from the settings panel. */
	public void populateCard(String overviewFormId, String settingsFormId, List<String> hidePrompts, List<String> hidePromptAndSection)
	{
		fill(m_controllerData.getCardId().equals(overviewFormId) ? overviewFormId : settingsFormId, hidePrompts, hidePromptAndSection);
	}

	private void fill(String panelId, List<String> hidePrompts, List<String> hidePromptAndSection)
	{
		ControllerData cd = m_controllerData;
		FormData fd = cd.getCardForm();
		try
		{
			PanelDefinition panel = panel(panelId);
			String idx = selectedIndexes(cd).get(0);
			Map values = new LinkedHashMap();
			List<String> names = new ArrayList<String>();
			for (String mib : panel.m_properties.values())
				if (mib.length() > 0)
					names.add(cell(mib, idx));
			Map cells = names.isEmpty() ? new HashMap() : PluginSnmpHelper.getMibData(cd.getControllerEntityMap(), names);
			for (Map.Entry<String, String> p : panel.m_properties.entrySet())
				if (p.getValue().length() > 0)
					values.put(p.getKey(), cells.get(cell(p.getValue(), idx)));
			for (Map.Entry<String, List<String>> l : panel.m_lists.entrySet())
				values.put(l.getKey(), PluginSnmpHelper.getMibTableData(cd.getControllerEntityMap(), l.getValue()));
			values = manipulateDataBeforeDisplay(cd, fd, idx, values);
			for (Object e : values.entrySet())
			{
				Map.Entry entry = (Map.Entry) e;
				if (entry.getValue() instanceof Map)
					for (Object row : ((Map) entry.getValue()).values())
						for (int c = 0; c < ((List) row).size(); c++)
							((List) row).set(c, display(((List) row).get(c)));
				else
					entry.setValue(display(entry.getValue()));
			}
			hideFormFields(cd, fd, idx, values);
			for (String p : hidePrompts)
				hidePrompt(fd, p);
			for (String p : hidePromptAndSection)
			{
				hidePrompt(fd, p);
				fd.getHiddenSections().add(p);
			}
			for (Object e : values.entrySet())
			{
				Map.Entry entry = (Map.Entry) e;
				if (entry.getValue() instanceof Map)
					fd.setPropertyRows((String) entry.getKey(), (Map) entry.getValue());
				else
					fd.setPropertyValue((String) entry.getKey(), (String) entry.getValue());
			}
		} catch (Exception ex)
		{
			handleException(ex);
		}
	}

	private static Object display(Object v)
	{
		return v == null ? "---" : v instanceof byte[] ? PluginSnmpHelper.convertSnmpAdminString(v) : v.toString();
	}

	private static PanelDefinition panel(String formId)
	{
		PanelDefinition panel = PanelDefinition.getPanelDefinition(formId);
		if (panel == null)
			throw new IllegalArgumentException("No panel definition " + formId);
		return panel;
	}

	/** "name" stays a scalar; "name[]" becomes the cell "name[idx]". */
	private static String cell(String mib, String idx)
	{
		return mib.endsWith("[]") ? mib.substring(0, mib.length() - 1) + idx + "]" : mib;
	}

	private static List<String> selectedIndexes(ControllerData cd)
	{
		String selected = cd.getCardForm().getPropertyValue("selectedItems");
		if (selected == null)
			selected = cd.getDeckForm().getPropertyValue("selectedItems");
		if (selected == null && cd.getTargetEntityMap() != null)
			selected = new Unit(null, cd.getTargetEntityMap()).getTargetIndex();
		List<String> indexes = Utils.stringToStringList(selected);
		if (indexes.isEmpty())
			indexes.add("");
		return indexes;
	}

	public void executeSave()
	{
		save();
	}

	/** Saves the card, then shows the overview card. */
	public void executeSaveValues(String overviewFormId)
	{
		if (save())
			m_controllerData.setCardId(overviewFormId);
	}

	/** Validates the card, then writes its values to each selected row; false when nothing was written. */
	private boolean save()
	{
		ControllerData cd = m_controllerData;
		FormData fd = cd.getCardForm();
		cd.performDefaultCardValidation();
		if (cd.getErrorCount() > 0)
			return false;
		try
		{
			PanelDefinition panel = panel(cd.getFormId());
			for (String idx : selectedIndexes(cd))
			{
				Map mibValues = manipulateDataBeforeSet(cd, fd, idx, formDataToMibValues(cd.getTargetEntityMap(), panel, fd, idx));
				PluginSnmpHelper.setMibData(cd.getControllerEntityMap(), mibValues);
			}
			return true;
		} catch (Exception ex)
		{
			handleException(ex);
			return false;
		}
	}

	/** The MIB cells of one row that the form holds values for: writable objects only. */
	public Map formDataToMibValues(Map targetEntityMap, PanelDefinition panel, FormData fd, String idx)
	{
		Map mibValues = new LinkedHashMap();
		for (Map.Entry<String, String> p : panel.getProperties().entrySet())
		{
			String value = fd.getPropertyValue(p.getKey());
			MibDictionary.MibObject mo = MibDictionary.get(MibDictionary.splitName(p.getValue())[0]);
			if (value != null && mo != null && mo.writable)
				mibValues.put(cell(p.getValue(), idx), value);
		}
		return mibValues;
	}

	/** Opens the setThresholds card for the rows selected in the list. */
	public void executeThresholds(String listPropertyId)
	{
		String selected = Utils.listToString(m_controllerData.getCardForm().getPropertyValues(listPropertyId));
		if (selected.length() > 0)
		{
			m_controllerData.setCardId("setThresholds");
			m_controllerData.getDeckForm().setPropertyValue("selectedItems", selected);
		}
	}

	/**
	 * The card's thresholds (properties xUnderAlarm, xUnderWarning, xOverWarning, xOverAlarm) must
	 * be numbers in that order; otherwise the deck form's errorMessage says so and false is returned.
	 */
	public boolean thresholdRuleCheck()
	{
		FormData fd = m_controllerData.getCardForm();
		Set<String> groups = new LinkedHashSet<String>();
		for (String id : fd.getPropertyValues().keySet())
			for (String s : THRESHOLDS)
				if (id.endsWith(s))
					groups.add(id.substring(0, id.length() - s.length()));
		for (String g : groups)
		{
			double last = Double.NEGATIVE_INFINITY;
			for (String s : THRESHOLDS)
			{
				String v = fd.getPropertyValue(g + s);
				if (v == null || v.trim().isEmpty())
					continue;
				double d;
				try
				{
					d = Double.parseDouble(v.trim());
				} catch (NumberFormatException nfe)
				{
					d = Double.NaN;
				}
				if (!(d >= last))
				{
					m_controllerData.getDeckForm().setPropertyValue("errorMessage", ResourceHandler.getInstance().getResource("error.thresholds.order"));
					return false;
				}
				last = d;
			}
		}
		return true;
	}

	public boolean sensorRuleCheck()
	{
		return thresholdRuleCheck();
	}

	/** Adds the deck's threshold-rule prompts (warning, errorMessage) that have no value. */
	protected void hideThresholdRule(List<String> hidePrompts)
	{
		for (String p : new String[] { "warning", "errorMessage" })
			if (m_controllerData.getDeckForm().getPropertyValue(p) == null)
				hidePrompts.add(p);
	}

	public void hidePrompt(FormData fd, String promptId)
	{
		fd.getHiddenPrompts().add(promptId);
	}

	/** Logs the failure and shows it in the deck form's errorMessage. */
	public void handleException(Exception e)
	{
		Trace.logError(getShortClassName(this), "request failed", e);
		m_controllerData.getDeckForm().setPropertyValue("errorMessage", e.getMessage() != null ? e.getMessage() : e.toString());
	}

	public String getShortClassName(Object o)
	{
		return o.getClass().getSimpleName();
	}

	/** Keeps the rows whose index starts with the target unit's PDU index. */
	public void filterByTargetResource(ControllerData cd, Map rows)
	{
		String pdu = cd.getTargetEntityMap() == null ? null : new Unit(null, cd.getTargetEntityMap()).getPduIndex();
		if (pdu != null)
			for (Iterator it = rows.keySet().iterator(); it.hasNext();)
				if (!((String) it.next()).split("\\.")[0].equals(pdu))
					it.remove();
	}

	public ArrayList<String> splitMibIndex(String idx)
	{
		ArrayList<String> parts = new ArrayList<String>();
		for (String p : idx.split("\\."))
			parts.add(p);
		return parts;
	}

	/** row[column] / scale as display text (a value that is no number stays as it is). */
	public void convertReading(ArrayList<Object> row, int column, Long scale)
	{
		row.set(column, scaled(row.get(column), scale));
	}

	public void convertReading(Map<String, Object> values, String key, Long scale)
	{
		values.put(key, scaled(values.get(key), scale));
	}

	private static Object scaled(Object v, Long scale)
	{
		return v instanceof Number ? convertReading(((Number) v).longValue(), scale) : v == null ? "---" : v.toString();
	}

	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		return mibValues;
	}

	public Map manipulateDataBeforeSet(ControllerData cd, FormData fd, String idx, Map mibValueMap)
	{
		return mibValueMap;
	}

	public void hideFormFields(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
	}
}
