/*
 * Stand-in for the generic PDU framework's panel controller base: fills a card from its panel's
 * MIB bindings and writes its values back.
 */
package com.valtarex.genericPduPlugin.controllers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;

public class BaseOverviewController extends BaseController
{
	private ControllerData m_controllerData;

	public void setControllerData(ControllerData cd)
	{
		m_controllerData = cd;
	}

	public ControllerData getControllerData()
	{
		return m_controllerData;
	}

	public void populateCard()
	{
		throw new UnsupportedOperationException("populateCard");
	}

	public void populateCard(String overviewFormId, String settingsFormId, List<String> hidePrompts, List<String> hidePromptAndSection)
	{
		throw new UnsupportedOperationException("populateCard");
	}

	public void executeSave()
	{
		throw new UnsupportedOperationException("executeSave");
	}

	public void executeSaveValues(String overviewFormId)
	{
		throw new UnsupportedOperationException("executeSaveValues");
	}

	public void executeThresholds(String listPropertyId)
	{
		throw new UnsupportedOperationException("executeThresholds");
	}

	public boolean thresholdRuleCheck()
	{
		throw new UnsupportedOperationException("thresholdRuleCheck");
	}

	public boolean sensorRuleCheck()
	{
		throw new UnsupportedOperationException("sensorRuleCheck");
	}

	protected void hideThresholdRule(List<String> hidePrompts)
	{
		throw new UnsupportedOperationException("hideThresholdRule");
	}

	public void hidePrompt(FormData fd, String promptId)
	{
		fd.getHiddenPrompts().add(promptId);
	}

	public void handleException(Exception e)
	{
		throw new UnsupportedOperationException("handleException");
	}

	public String getShortClassName(Object o)
	{
		return o.getClass().getSimpleName();
	}

	public void filterByTargetResource(ControllerData cd, Map rows)
	{
		throw new UnsupportedOperationException("filterByTargetResource");
	}

	public ArrayList<String> splitMibIndex(String idx)
	{
		ArrayList<String> parts = new ArrayList<String>();
		for (String p : idx.split("\\."))
			parts.add(p);
		return parts;
	}

	public void convertReading(ArrayList<Object> row, int column, Long scale)
	{
		throw new UnsupportedOperationException("convertReading");
	}

	public void convertReading(Map<String, Object> values, String key, Long scale)
	{
		throw new UnsupportedOperationException("convertReading");
	}

	public Map manipulateDataBeforeDisplay(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
		return mibValues;
	}

	public Map manipulateDataBeforeSet(ControllerData cd, FormData fd, String idx, Map mibValueMap)
	{
		return mibValueMap;
	}

	public Map formDataToMibValues(Map targetEntityMap, PanelDefinition panel, FormData fd, String idx)
	{
		throw new UnsupportedOperationException("formDataToMibValues");
	}

	public void hideFormFields(ControllerData cd, FormData fd, String idx, Map mibValues)
	{
	}
}
