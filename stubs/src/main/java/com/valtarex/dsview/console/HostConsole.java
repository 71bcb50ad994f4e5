/*
 * Stand-in for the management server (host) that loads the plug-in: a typed-command console.
 * It loads the plug-in by class name, calls setup, keeps the units discovery found by name and
 * has one command for each thing the host asks of a plug-in; it prints each result.
 */
package com.valtarex.dsview.console;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.valtarex.genericPduPlugin.genericPduPlugin;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredConnection;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredUnit;
import com.valtarex.genericPduPlugin.nmms.info.AbsInfoFeature;
import com.valtarex.genericPduPlugin.nmms.model.Unit;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class HostConsole
{
	/** One console command: its words after the command name -> the result to print. */
	public interface Command
	{
		Object run(List<String> args) throws Exception;
	}

	private final genericPduPlugin m_plugin;
	private final PrintStream m_out;
	private final Map<String, Command> m_commands = new TreeMap<String, Command>();
	/** unit name -> host entity map; unit name -> the entity map of its appliance */
	private final Map<String, Map> m_units = new LinkedHashMap<String, Map>();
	private final Map<String, Map> m_controllers = new HashMap<String, Map>();

	public HostConsole(String pluginClassName, PrintStream out) throws Exception
	{
		m_out = out;
		m_plugin = (genericPduPlugin) Class.forName(pluginClassName).getDeclaredConstructor().newInstance();
		m_plugin.setup(new HashMap());
		m_commands.put("discover", a -> describe(discover(a.get(0), a.get(1), a.size() > 2 ? a.get(2) : a.get(1))));
		m_commands.put("units", a -> unitNames());
		// discover-range <ipv6 network> <prefix bits> [read community (public)] [write community (= read)]
		m_commands.put("discover-range", a -> {
			String read = a.size() > 2 ? a.get(2) : "public";
			return describe(discoverRange(a.get(0), a.get(1), read, a.size() > 3 ? a.get(3) : read));
		});
		m_commands.put("show", a -> unit(a.get(0)));
		m_commands.put("enroll", a -> m_plugin.getConfigInterface().enroll(unit(a.get(0)), new HashMap()));
		m_commands.put("deenroll", a -> {
			m_plugin.getConfigInterface().deenroll(unit(a.get(0)));
			return "deenrolled " + a.get(0);
		});
		m_commands.put("version", a -> ((AbsInfoFeature) feature(a.get(0), "Info")).getVersionInformation(controller(a.get(0)), unit(a.get(0))));

		// files: push-firmware, tftp-firmware, pull-file, credentials
		FileCommands.install(this);

		// pull-template <unit> <file>; push-template <unit> <file> provisioning|replacement
		m_commands.put("pull-template", a -> {
			Map file = new HashMap();
			file.put("AvctFileCategory", "avctConfigTemplate");
			Map result = m_plugin.getConfigInterface().pullFile(controller(a.get(0)), unit(a.get(0)), file);
			java.nio.file.Files.copy((java.io.InputStream) result.get("AvctFileDataInputstream"), java.nio.file.Paths.get(a.get(1)),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return "AvctFileType=" + result.get("AvctFileType") + ", written to " + a.get(1);
		});
		m_commands.put("push-template", a -> {
			if (!a.get(2).matches("provisioning|replacement"))
				throw new IllegalArgumentException("reason: provisioning or replacement");
			Map file = new HashMap();
			file.put("AvctFileCategory", "avctConfigTemplate");
			file.put("AvctFilePushReason", a.get(2).equals("provisioning") ? "avctFilePushReasonProvisioning" : "avctFilePushReasonReplacement");
			try (java.io.InputStream in = new java.io.FileInputStream(a.get(1)))
			{
				file.put("AvctFileDataInputstream", in);
				return m_plugin.getConfigInterface().pushFile(controller(a.get(0)), unit(a.get(0)), file);
			}
		});

		// operations: ops, op, state, status
		OperationCommands.install(this);

		// power metrics, traps, names: metrics, trap, rename, pullname
		MetricsTrapNameCommands.install(this);

		// web panels: panel <controller> <card id> <unit> [property=value ...] [action]
		PanelCommand.install(this);
	}

	public genericPduPlugin getPlugin()
	{
		return m_plugin;
	}

	public void addCommand(String name, Command command)
	{
		m_commands.put(name, command);
	}

	public java.util.Set<String> unitNames()
	{
		return m_units.keySet();
	}

	/** The host entity map of a unit discovery found. */
	public Map unit(String name)
	{
		Map unit = m_units.get(name);
		if (unit == null)
			throw new IllegalArgumentException("No unit named " + name + "; try 'units'");
		return unit;
	}

	/** The entity map of the appliance a unit belongs to. */
	public Map controller(String name)
	{
		unit(name);
		return m_controllers.get(name);
	}

	/** A feature of the unit's NMM. */
	public Object feature(String unitName, String feature) throws Exception
	{
		Object fi = new Unit(controller(unitName)).getNmm().getFeatureInterface(feature);
		if (fi == null)
			throw new IllegalArgumentException("No " + feature + " feature for " + unitName);
		return fi;
	}

	public List discover(String address, String readCommunity, String writeCommunity) throws Exception
	{
		Map entity = new HashMap();
		entity.put("AvctAddress", address);
		entity.put("AvctReadCommunity", readCommunity);
		entity.put("AvctWriteCommunity", writeCommunity);
		return store(m_plugin.getConfigInterface().discovery(entity, new HashMap()));
	}

	public List discoverRange(String network, String prefixBits, String readCommunity, String writeCommunity) throws Exception
	{
		Map entity = new HashMap();
		entity.put("AvctDiscoverIpv6Network", network);
		entity.put("AvctDiscoverIpv6Bits", prefixBits);
		entity.put("AvctReadCommunity", readCommunity);
		entity.put("AvctWriteCommunity", writeCommunity);
		return store(m_plugin.getConfigInterface().discoveryByRange(entity, new HashMap()));
	}

	/** One line per unit: name, category and the connection that reaches it. */
	public List<String> describe(List names)
	{
		List<String> lines = new ArrayList<String>();
		for (Object name : names)
		{
			Map unit = unit((String) name);
			List conns = (List) unit.get("AvctConnections");
			lines.add(name + "  category=" + unit.get("AvctCategory") + "  " + unit.get("AvctExtendedProperties")
					+ (conns != null ? "  connection=" + conns.get(0) : ""));
		}
		return lines;
	}

	/** Turns discovered units into host entity maps, as the host stores them; returns their names. */
	public List store(List discovered)
	{
		List<String> names = new ArrayList<String>();
		if (discovered != null)
			for (Object o : discovered)
			{
				DiscoveredUnit du = (DiscoveredUnit) o;
				Map appliance = entityMap(du, null, null);
				add(appliance, appliance, names);
				addConnections(du, appliance, names);
			}
		return names;
	}

	private void addConnections(DiscoveredUnit du, Map appliance, List<String> names)
	{
		for (DiscoveredConnection c : du.getConnections())
		{
			Map target = entityMap(c.getTo(), appliance, c);
			add(target, appliance, names);
			addConnections(c.getTo(), appliance, names);
		}
	}

	private void add(Map entity, Map appliance, List<String> names)
	{
		String name = (String) entity.get("AvctName");
		m_units.put(name, entity);
		m_controllers.put(name, appliance);
		names.add(name);
	}

	private Map entityMap(DiscoveredUnit du, Map appliance, DiscoveredConnection connection)
	{
		Map entity = new LinkedHashMap();
		Map ext = new HashMap(du.getExtProperties());
		entity.put("AvctName", du.getFullName());
		entity.put("AvctCategory", du.getProperties().getProperty("category"));
		if (appliance == null)
		{
			entity.put("AvctType", du.getProperties().getProperty("type"));
			entity.put("AvctAddress", du.getProperties().getProperty("ipAddress1"));
		}
		else
		{
			entity.put("AvctType", appliance.get("AvctType"));
			entity.put("AvctAddress", appliance.get("AvctAddress"));
			Map applianceExt = (Map) appliance.get("AvctExtendedProperties");
			for (String key : new String[] { "AvctReadCommunity", "AvctWriteCommunity" })
				ext.put(key, applianceExt.get(key));
			Map conn = new HashMap();
			conn.put("AvctConnectionType", connection.getType());
			conn.put("AvctConnectionId", connection.getIndex());
			conn.put("AvctPortNumber", connection.getPortNumber());
			conn.put("AvctPortLabel", connection.getPortLabel());
			conn.put("AvctParent", connection.getFrom().getFullName());
			List conns = new ArrayList();
			conns.add(conn);
			entity.put("AvctConnections", conns);
		}
		entity.put("AvctProperties", new LinkedHashMap(du.getProperties()));
		entity.put("AvctExtendedProperties", ext);
		return entity;
	}

	/** Runs one command line; returns false on quit. */
	public boolean execute(String line)
	{
		List<String> words = split(line);
		if (words.isEmpty() || words.get(0).startsWith("#"))
			return true;
		String name = words.remove(0);
		if (name.equals("quit") || name.equals("exit"))
			return false;
		Command command = m_commands.get(name);
		try
		{
			if (command == null)
				m_out.println("Commands: " + m_commands.keySet() + " quit");
			else
				m_out.println(format(command.run(words)));
		} catch (Throwable t)
		{
			Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
			m_out.println(cause.getClass().getSimpleName() + ": " + cause.getMessage()
					+ (cause.getCause() != null ? " (" + cause.getCause() + ")" : ""));
		}
		return true;
	}

	private static String format(Object o)
	{
		if (o instanceof byte[])
			return new String((byte[]) o);
		if (o instanceof Iterable)
		{
			StringBuilder sb = new StringBuilder();
			for (Object e : (Iterable) o)
				sb.append(sb.length() > 0 ? "\n" : "").append(format(e));
			return sb.toString();
		}
		return String.valueOf(o);
	}

	/** Words split at blanks; "double quotes" keep a name with blanks together. */
	static List<String> split(String line)
	{
		List<String> words = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		return words;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 1)
		{
			System.err.println("usage: HostConsole <plug-in class name>");
			System.exit(2);
		}
		HostConsole console = new HostConsole(args[0], System.out);
		System.out.println("Loaded " + args[0]);
		for (Map.Entry<String, Integer> e : console.m_plugin.getLoadedFiles().entrySet())
			System.out.println("  " + e.getKey() + ": " + e.getValue() + " defined");
		System.out.println("Interfaces: " + console.m_plugin.getConfigInterface().getClass().getSimpleName() + ", "
				+ console.m_plugin.getOperationInterface().getClass().getSimpleName());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		System.out.print("> ");
		while ((line = in.readLine()) != null && console.execute(line))
			System.out.print("> ");
	}
}
