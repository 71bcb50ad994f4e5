/*
 * Stand-in for the host's web panel requests, as a host console command:
 * panel <controller> <card id> <unit> [property=value ...] [action]. It creates the plug-in's
 * controller <plug-in package>.controllers.<controller>, hands it a ControllerData (form id = the
 * controller's FORMID, else the card id; the unit's appliance and the unit as controller and target
 * entity maps; the values on the card form, a list property of the panel as its selected rows
 * "a,b"), runs the action (executeXxx) if one is given, then populateCard for the card now shown.
 */
package com.valtarex.dsview.console;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.dsview.external.nmmapi.controller.FormData;
import com.valtarex.genericPduPlugin.controllers.BaseOverviewController;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.utils.Utils;

@SuppressWarnings("rawtypes")
public class PanelCommand
{
	public static void install(HostConsole host)
	{
		host.addCommand("panel", a -> print(open(host, a)));
	}

	/** Runs one panel request; returns the ControllerData as it stands afterwards. */
	public static ControllerData open(HostConsole host, List<String> args) throws Exception
	{
		Class<?> cls = Class.forName(host.getPlugin().getClass().getPackage().getName() + ".controllers." + args.get(0));
		BaseOverviewController controller = (BaseOverviewController) cls.getDeclaredConstructor().newInstance();
		String formId;
		try
		{
			formId = (String) cls.getField("FORMID").get(null);
		} catch (NoSuchFieldException nsfe)
		{
			formId = args.get(1);
		}
		ControllerData cd = new ControllerData(formId, args.get(1), new FormData(), new FormData(), host.controller(args.get(2)),
				host.unit(args.get(2)));
		PanelDefinition panel = PanelDefinition.getPanelDefinition(formId);
		String action = null;
		for (String word : args.subList(3, args.size()))
		{
			int eq = word.indexOf('=');
			String name = word.substring(0, Math.max(eq, 0)), value = word.substring(eq + 1);
			if (eq < 0)
				action = word;
			else if (panel != null && panel.getLists().containsKey(name))
				cd.getCardForm().setPropertyValues(name, Utils.stringToStringList(value));
			else
				cd.getCardForm().setPropertyValue(name, value);
		}
		controller.setControllerData(cd);
		if (action != null)
			cls.getMethod(action).invoke(controller);
		controller.populateCard();
		return cd;
	}

	static List<String> print(ControllerData cd)
	{
		FormData fd = cd.getCardForm();
		List<String> lines = new ArrayList<String>();
		lines.add("card " + cd.getCardId());
		for (Map.Entry<String, Map> list : fd.getPropertyRows().entrySet())
		{
			lines.add(list.getKey() + ":");
			for (Object row : list.getValue().entrySet())
				lines.add("  " + row);
		}
		for (Map.Entry<String, String> v : fd.getPropertyValues().entrySet())
			lines.add(v.getKey() + " = " + v.getValue());
		for (Map.Entry<String, List> v : fd.getPropertyValueLists().entrySet())
			if (!v.getValue().isEmpty())
				lines.add(v.getKey() + " selected " + v.getValue());
		for (Map.Entry<String, Map> o : fd.getPropertyOptions().entrySet())
			lines.add(o.getKey() + " options " + o.getValue());
		lines.add("hidden " + fd.getHiddenPrompts() + (fd.getHiddenSections().isEmpty() ? "" : ", sections " + fd.getHiddenSections()));
		if (!cd.getDeckForm().getPropertyValues().isEmpty())
			lines.add("deck " + cd.getDeckForm().getPropertyValues());
		if (cd.getErrorCount() > 0)
			lines.add("errors " + cd.getErrors());
		return lines;
	}
}
