/*
 * Stand-in for the host server's controller data: the state of one panel request (form and
 * card ids, card and deck forms, controller and target entity maps, validation errors).
 */
package com.valtarex.dsview.external.nmmapi.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.valtarex.genericPduPlugin.controllers.PanelDefinition;

public class ControllerData
{
	private final String m_formId;
	private String m_cardId;
	private final FormData m_cardForm;
	private final FormData m_deckForm;
	private final Map m_controllerEntityMap;
	private final Map m_targetEntityMap;
	private final Map<String, List<String>> m_errors = new LinkedHashMap<String, List<String>>();

	public ControllerData(String formId, String cardId, FormData cardForm, FormData deckForm, Map controllerEntityMap, Map targetEntityMap)
	{
		m_formId = formId;
		m_cardId = cardId;
		m_cardForm = cardForm;
		m_deckForm = deckForm;
		m_controllerEntityMap = controllerEntityMap;
		m_targetEntityMap = targetEntityMap;
	}

	public String getFormId()
	{
		return m_formId;
	}

	public String getCardId()
	{
		return m_cardId;
	}

	public void setCardId(String cardId)
	{
		m_cardId = cardId;
	}

	public FormData getCardForm()
	{
		return m_cardForm;
	}

	public FormData getDeckForm()
	{
		return m_deckForm;
	}

	public Map getControllerEntityMap()
	{
		return m_controllerEntityMap;
	}

	public Map getTargetEntityMap()
	{
		return m_targetEntityMap;
	}

	public void addError(String propertyId, String error)
	{
		m_errors.computeIfAbsent(propertyId, k -> new ArrayList<String>()).add(error);
	}

	public int getErrorCount()
	{
		int n = 0;
		for (List<String> l : m_errors.values())
			n += l.size();
		return n;
	}

	public Map<String, List<String>> getErrors()
	{
		return m_errors;
	}

	/** A copy, so that a caller may remove the errors while it walks them. */
	public List<String> getErrors(String propertyId)
	{
		return new ArrayList<String>(m_errors.getOrDefault(propertyId, new ArrayList<String>()));
	}

	public void removeError(String propertyId, String error)
	{
		List<String> l = m_errors.get(propertyId);
		if (l != null)
			l.remove(error);
	}

	/** Checks the card form against the form's panel definition: each required, shown property needs a value. */
	public void performDefaultCardValidation()
	{
		PanelDefinition panel = PanelDefinition.getPanelDefinition(m_formId);
		if (panel != null)
			for (String id : panel.getRequired())
			{
				String value = m_cardForm.getPropertyValue(id);
				if ((value == null || value.trim().isEmpty()) && !m_cardForm.getHiddenPrompts().contains(id))
					addError(id, "A value is required.");
			}
	}
}
