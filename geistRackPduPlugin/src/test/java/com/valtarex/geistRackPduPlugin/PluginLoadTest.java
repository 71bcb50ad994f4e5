/*
 * Checks that the plugin class can be created by name and set up as the host does it, and that
 * setup fails loudly when a listed MIB file cannot be found. A successful setup loads eight files
 * and leaves an Nmm that NmmService finds by id, with a Discover feature.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.genericPduPlugin;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmService;

public class PluginLoadTest
{
	@Test
	public void hostLoadsPluginByNameAndFindsItsNmm() throws Exception
	{
		// The class is built by reflection from its name and a no-argument constructor, so it must
		// keep a public no-argument constructor.
		genericPduPlugin plugin = (genericPduPlugin) Class.forName("com.valtarex.geistRackPduPlugin.GeistRackPduPlugin")
				.getDeclaredConstructor().newInstance();
		plugin.setup(new HashMap());
		assertEquals(8, plugin.getLoadedFiles().size());
		assertTrue(plugin.getConfigInterface() instanceof GeistPluginConfigManagement);
		Nmm nmm = NmmService.getInstance().findNmmById("geist_gu2");
		assertEquals("geistGu2", nmm.getId("nmmApiType"));
		assertTrue(nmm.getFeatureInterface("Discover") != null);
	}

	@Test
	public void setupNamesAMissingFile() throws Exception
	{
		GeistRackPduPlugin plugin = new GeistRackPduPlugin()
		{
			@Override
			public ArrayList<String> getMibFiles()
			{
				// The plugin's own file list plus one name that does not exist; setup must throw a
				// DSViewException whose message names that file.
				ArrayList<String> files = super.getMibFiles();
				files.add("MISSING-MIB.xml");
				return files;
			}
		};
		try
		{
			plugin.setup(new HashMap());
			fail("setup passed without MISSING-MIB.xml");
		} catch (DSViewException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("MISSING-MIB.xml"));
		}
	}
}
