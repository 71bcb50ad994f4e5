/*
 * Stand-in for the generic PDU framework's plug-in base: setup loads the plug-in's MIB
 * dictionaries, NMM files and properties file from its base folder on the classpath.
 */
package com.valtarex.genericPduPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.dsview.external.nmmapi.NmmAddonContextFactory;
import com.valtarex.genericPduPlugin.controllers.PanelDefinition;
import com.valtarex.genericPduPlugin.services.NmmService;
import com.valtarex.genericPduPlugin.utils.ResourceHandler;
import com.valtarex.protocols.snmp.MibDictionary;

public abstract class genericPduPlugin
{
	protected genericPduPluginConfigInterface m_ConfigManagement;
	protected genericPduPluginOperationInterface m_OperationInterface;
	private final Map<String, Integer> m_loaded = new LinkedHashMap<String, Integer>();

	public abstract List<String> getMibFiles();

	public abstract List<String> getInternalNmmFiles();

	public abstract String getPluginBaseDir();

	public abstract String getPluginPropertiesFile();

	public void setup(Map setupMap) throws DSViewException
	{
		ClassLoader loader = getClass().getClassLoader();
		try
		{
			for (String file : getMibFiles())
				m_loaded.put(file, MibDictionary.load(open(loader, file)));
			for (String file : getInternalNmmFiles())
				m_loaded.put(file, NmmService.getInstance().load(open(loader, file), loader).getFeatureNames().size());
			Properties props = new Properties();
			props.load(new java.io.InputStreamReader(open(loader, getPluginPropertiesFile()), "UTF-8"));
			m_loaded.put(getPluginPropertiesFile(), props.size());
			ResourceHandler.getInstance().addResources(props);
			NmmAddonContextFactory.getNmmAddonContextFactory().getNmmAddonContext().getDSView().getUtilityService().addResources(props);
			PanelDefinition.setBase(loader, getPluginBaseDir());
		} catch (DSViewException dse)
		{
			throw dse;
		} catch (Exception ex)
		{
			throw new DSViewException("Plug-in setup failed: " + ex.getMessage(), ex);
		}
	}

	/** Each file setup loaded -> the number of objects, features or strings it defined. */
	public Map<String, Integer> getLoadedFiles()
	{
		return m_loaded;
	}

	public genericPduPluginConfigInterface getConfigInterface()
	{
		return m_ConfigManagement;
	}

	public genericPduPluginOperationInterface getOperationInterface()
	{
		return m_OperationInterface;
	}

	private InputStream open(ClassLoader loader, String file) throws DSViewException
	{
		InputStream in = loader.getResourceAsStream(getPluginBaseDir() + file);
		if (in == null)
			throw new DSViewException("Plug-in file not found: " + getPluginBaseDir() + file);
		return in;
	}
}
