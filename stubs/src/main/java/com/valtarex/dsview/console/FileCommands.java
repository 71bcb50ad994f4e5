/*
 * Host console commands for the host's file operations (stand-in for the host's firmware and file
 * tasks): push-firmware <appliance> <file>, tftp-firmware <appliance> <file name in jetty.home/data/files>,
 * pull-file config|userdb <appliance> <out file>, credentials <unit> <OBWI user> <OBWI password>.
 * The host's jetty.home (default <tmp>/hostconsole) holds data/files.
 */
package com.valtarex.dsview.console;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.valtarex.genericPduPlugin.nmms.model.Unit;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class FileCommands
{
	public static void install(final HostConsole host)
	{
		if (System.getProperty("jetty.home") == null)
			System.setProperty("jetty.home", new File(System.getProperty("java.io.tmpdir"), "hostconsole").getPath());
		new File(System.getProperty("jetty.home"), "data/files").mkdirs();
		host.addCommand("push-firmware", a -> {
			try (InputStream in = new FileInputStream(a.get(1)))
			{
				Map file = new HashMap();
				file.put("AvctFileCategory", "avctFirmware");
				file.put("AvctFileDataInputstream", in);
				return host.getPlugin().getConfigInterface().pushFile(host.controller(a.get(0)), host.unit(a.get(0)), file);
			}
		});
		host.addCommand("tftp-firmware", a -> {
			Unit unit = new Unit(null, host.controller(a.get(0)));
			Class<?> plugin = host.getPlugin().getClass();
			Class<?> c = Class.forName(plugin.getPackage().getName() + ".nmms.pushpull.PushFirmwareFiles", true, plugin.getClassLoader());
			Object push = c.getConstructor(String.class, String.class, String.class).newInstance(unit.getIpAddress(),
					unit.getOBWIUserName(), unit.getOBWIPassword());
			return c.getMethod("updateFirmware", String.class).invoke(push, a.get(1));
		});
		host.addCommand("pull-file", a -> {
			Map file = new HashMap();
			file.put("AvctFileCategory", a.get(0).equals("userdb") ? "avctUserConfig" : "avctConfig");
			Map result = new LinkedHashMap(host.getPlugin().getConfigInterface().pullFile(host.controller(a.get(1)), host.unit(a.get(1)), file));
			InputStream in = (InputStream) result.remove("AvctFileDataInputstream");
			if (in != null)
				result.put("AvctFileDataInputstream", Files.copy(in, Paths.get(a.get(2)), StandardCopyOption.REPLACE_EXISTING) + " bytes written to " + a.get(2));
			return result;
		});
		host.addCommand("credentials", a -> {
			Unit unit = new Unit(null, host.controller(a.get(0)));
			unit.setOBWIUserName(a.get(1));
			unit.setOBWIPassword(a.get(2));
			unit.updateExtendedProperties();
			return "OBWI user " + a.get(1) + " set for " + unit.getName();
		});
	}
}
