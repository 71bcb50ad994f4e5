/*
 * Stand-in for one Geist rack PDU: an SNMP v2c agent (snmp4j) on UDP 127.0.0.1 and ::1 whose cells
 * come from a data file (pdu-data.txt) and are named through the plug-in's MIB dictionary files.
 * Sets are stored; outlet control sets move the outlet's state, through the transition states for
 * pdusim.delay ms. Settings (system properties or the Properties given): pdusim.snmp.port (161,
 * 0 = any free port), pdusim.data (file path; default the resource com/valtarex/pdusim/pdu-data.txt),
 * pdusim.delay (3000). An AidpResponder answers AIDP probes (pdusim.aidp.port).
 * A PduWebServer serves the web pages (pdusim.http.port).
 */
package com.valtarex.pdusim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.valtarex.protocols.snmp.MibDictionary;
import com.valtarex.protocols.snmp.MibDictionary.MibObject;

public class SimulatedPdu implements CommandResponder
{
	private static final String MIB_DIR = "com/valtarex/geistRackPduPlugin/";
	private static final String[] MIB_FILES = { "RFC1213-MIB.xml", "GEIST-V5-MIB.xml", "VERTIV-ONEVIEW-MIB.xml" };
	private static final List<String> COMMANDS = Arrays.asList("on", "off", "reboot", "onAfterDelay", "offAfterDelay",
			"rebootAfterDelay", "cancel");

	/** The settings given to the constructor (pdusim.*). */
	protected final Properties m_settings;
	/** Device settings from the data file's "@name = value" lines (readCommunity, webUser, ...). */
	protected final Properties m_device = new Properties();
	/**
	 * Cells change only through sets, outlet commands and the reset actions, so meter readings
	 * such as currents and energies keep their loaded values, unlike a live PDU whose readings
	 * follow the load.
	 */
	private final TreeMap<OID, Variable> m_cells = new TreeMap<OID, Variable>();
	private final Map<String, TimerTask> m_pending = new HashMap<String, TimerTask>();
	private final Map<String, String> m_stable = new HashMap<String, String>();
	private final MibObject m_state;
	private final MibObject m_control;
	private final long m_delay;
	private Snmp m_snmp;
	private Timer m_timer;
	private int m_snmpPort = -1;
	private AidpResponder m_aidp;
	private PduWebServer m_web;

	public SimulatedPdu(Properties settings) throws IOException
	{
		m_settings = settings;
		m_delay = Long.parseLong(settings.getProperty("pdusim.delay", "3000"));
		for (String file : MIB_FILES)
			try (InputStream in = SimulatedPdu.class.getClassLoader().getResourceAsStream(MIB_DIR + file))
			{
				if (in == null)
					System.err.println("pdusim: MIB file " + MIB_DIR + file + " not on the classpath");
				else
					MibDictionary.load(in);
			}
		m_state = MibDictionary.get("pduOutletSwitchState");
		m_control = MibDictionary.get("pduOutletSwitchControl");
		String path = settings.getProperty("pdusim.data");
		try (InputStream in = path != null ? new FileInputStream(path) : SimulatedPdu.class.getResourceAsStream("pdu-data.txt"))
		{
			if (in == null)
				throw new IOException("pdusim: no data file");
			load(in);
		}
	}

	private void load(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;)
		{
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (eq < 0)
			{
				System.err.println("pdusim: skipped line without '=': " + line);
				continue;
			}
			String name = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			if (name.startsWith("@"))
				m_device.setProperty(name.substring(1), value);
			else
				try
				{
					setCell(name, value);
				} catch (RuntimeException re)
				{
					System.err.println("pdusim: skipped " + line + ": " + re.getMessage());
				}
		}
	}

	public synchronized void start() throws IOException
	{
		m_timer = new Timer("pdusim", true);
		startSnmp();
		m_aidp = AidpResponder.start(m_settings, m_device);
		m_web = PduWebServer.start(m_settings, m_device);
	}

	public synchronized void stop()
	{
		if (m_timer != null)
			m_timer.cancel();
		m_timer = null;
		m_pending.clear();
		try
		{
			if (m_snmp != null)
				m_snmp.close();
		} catch (IOException ioe)
		{
			System.err.println("pdusim: " + ioe);
		}
		m_snmp = null;
		if (m_aidp != null)
			m_aidp.stop();
		if (m_web != null)
			m_web.stop();
	}

	private void startSnmp() throws IOException
	{
		int port = Integer.parseInt(m_settings.getProperty("pdusim.snmp.port", "161"));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		// Only the SNMP v2c message model is registered, so v1 and v3 requests get no answer.
		dispatcher.addMessageProcessingModel(new MPv2c());
		DefaultUdpTransportMapping v4 = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("127.0.0.1"), port));
		m_snmp = new Snmp(dispatcher, v4);
		m_snmpPort = v4.getListenAddress().getPort();
		try
		{
			m_snmp.addTransportMapping(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName("::1"), m_snmpPort)));
		} catch (IOException ioe)
		{
			System.err.println("pdusim: no SNMP on [::1]:" + m_snmpPort + ": " + ioe.getMessage());
		}
		m_snmp.addCommandResponder(this);
		m_snmp.listen();
	}

	public int getSnmpPort()
	{
		return m_snmpPort;
	}

	public int getAidpPort()
	{
		return m_aidp != null ? m_aidp.getPort() : -1;
	}

	public int getHttpPort()
	{
		return m_web != null ? m_web.getPort() : -1;
	}

	/** The value of "name" or "name[idx]" as the dictionary types it (String, Long, byte[]), or null. */
	public synchronized Object getCell(String name)
	{
		OID oid = oidOf(name);
		Variable v = m_cells.get(oid);
		return v == null ? null : MibDictionary.byInstance(oid).fromVariable(v);
	}

	/**
	 * Stores a value (text, number or byte[]); an outlet state also shows in its control cell, and a
	 * control value is carried out as a command.
	 */
	public synchronized void setCell(String name, Object value)
	{
		OID oid = oidOf(name);
		Variable v = MibDictionary.byInstance(oid).toVariable(value);
		if (oid.startsWith(m_state.oid))
			setState(index(oid, m_state), v);
		else if (oid.startsWith(m_control.oid))
			command(index(oid, m_control), m_control.labels.get(v.toLong()));
		else
			m_cells.put(oid, v);
	}

	private static OID oidOf(String name)
	{
		try
		{
			return MibDictionary.instanceOid(name);
		} catch (IOException ioe)
		{
			throw new IllegalArgumentException(ioe.getMessage());
		}
	}

	private static String index(OID oid, MibObject column)
	{
		return new OID(oid.getValue(), column.oid.size(), oid.size() - column.oid.size()).toDottedString();
	}

	@Override
	public <A extends Address> void processPdu(CommandResponderEvent<A> event)
	{
		PDU request = event.getPDU();
		String community = new String(event.getSecurityName(), StandardCharsets.UTF_8);
		String read = m_device.getProperty("readCommunity", "public"), write = m_device.getProperty("writeCommunity", "private");
		if (request == null || !(community.equals(read) || community.equals(write)))
			return;
		PDU response = new PDU();
		response.setType(PDU.RESPONSE);
		response.setRequestID(request.getRequestID());
		synchronized (this)
		{
			switch (request.getType())
			{
			case PDU.GET:
				for (VariableBinding vb : request.getVariableBindings())
				{
					Variable v = m_cells.get(vb.getOid());
					response.add(new VariableBinding(vb.getOid(), v != null ? v
							: MibDictionary.byInstance(vb.getOid()) != null ? Null.noSuchInstance : Null.noSuchObject));
				}
				break;
			case PDU.GETNEXT:
				for (VariableBinding vb : request.getVariableBindings())
					response.add(next(vb.getOid()));
				break;
			case PDU.GETBULK:
				getBulk(request, response, event.getMaxSizeResponsePDU());
				break;
			case PDU.SET:
				if (!community.equals(write))
					error(response, request, PDU.noAccess, 1);
				else
					set(request, response);
				break;
			default:
				return;
			}
		}
		event.setProcessed(true);
		try
		{
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (Exception ex)
		{
			System.err.println("pdusim: response not sent: " + ex);
		}
	}

	private VariableBinding next(OID oid)
	{
		Map.Entry<OID, Variable> e = m_cells.higherEntry(oid);
		return e != null ? new VariableBinding(e.getKey(), e.getValue()) : new VariableBinding(oid, Null.endOfMibView);
	}

	private void getBulk(PDU request, PDU response, int maxSize)
	{
		List<? extends VariableBinding> vbs = request.getVariableBindings();
		int nonRepeaters = Math.min(Math.max(request.getNonRepeaters(), 0), vbs.size());
		for (int i = 0; i < nonRepeaters; i++)
			response.add(next(vbs.get(i).getOid()));
		List<OID> cursors = new ArrayList<OID>();
		for (int i = nonRepeaters; i < vbs.size(); i++)
			cursors.add(vbs.get(i).getOid());
		for (int r = 0; r < request.getMaxRepetitions() && !cursors.isEmpty(); r++)
		{
			boolean more = false;
			for (int i = 0; i < cursors.size(); i++)
			{
				VariableBinding vb = next(cursors.get(i));
				response.add(vb);
				cursors.set(i, vb.getOid());
				more |= !vb.getVariable().isException();
			}
			if (response.getBERLength() > maxSize - 100)
			{
				while (response.getBERLength() > maxSize - 100 && response.size() > nonRepeaters + 1)
					response.trim();
				break;
			}
			if (!more)
				break;
		}
	}

	/** Checks every binding first (notWritable, wrongType, ...); stores them only when all pass. */
	private void set(PDU request, PDU response)
	{
		List<? extends VariableBinding> vbs = request.getVariableBindings();
		for (int i = 0; i < vbs.size(); i++)
		{
			VariableBinding vb = vbs.get(i);
			MibObject mo = MibDictionary.byInstance(vb.getOid());
			Variable old = m_cells.get(vb.getOid());
			int status = mo == null ? PDU.noCreation : !mo.writable ? PDU.notWritable : old == null ? PDU.noCreation
					: old.getSyntax() != vb.getVariable().getSyntax() ? PDU.wrongType
					: "enum".equals(mo.type) && !mo.labels.containsKey(vb.getVariable().toLong()) ? PDU.wrongValue
					: vb.getOid().startsWith(m_control.oid) && !COMMANDS.contains(m_control.labels.get(vb.getVariable().toLong()))
							? PDU.wrongValue : PDU.noError;
			if (status != PDU.noError)
			{
				error(response, request, status, i + 1);
				return;
			}
		}
		for (VariableBinding vb : vbs)
		{
			response.add(vb);
			if (vb.getOid().startsWith(m_control.oid))
				command(index(vb.getOid(), m_control), m_control.labels.get(vb.getVariable().toLong()));
			else
				m_cells.put(vb.getOid(), vb.getVariable());
			reset(vb);
		}
	}

	/** Reset actions: a set of branchEnergyAcum[i] to 0 or of outletMeterReset[i] zeroes the cells it resets. */
	private static final Map<String, String[]> RESETS = Map.of("branchEnergyAcum=0", new String[] { "pduBreakerEnergy" },
			"outletMeterReset=resetEnergy", new String[] { "pduOutletMeterEnergy" }, "outletMeterReset=resetMinMax",
			new String[] { "pduOutletMeterVoltageMin", "pduOutletMeterVoltageMax", "pduOutletMeterCurrentMin", "pduOutletMeterCurrentMax" });

	private void reset(VariableBinding vb)
	{
		MibObject mo = MibDictionary.byInstance(vb.getOid());
		String[] cells = RESETS.get(mo.name + "=" + mo.fromVariable(vb.getVariable()));
		if (cells != null)
			for (String cell : cells)
				m_cells.put(new OID(MibDictionary.get(cell).oid).append(index(vb.getOid(), mo)), new org.snmp4j.smi.Integer32(0));
	}

	private static void error(PDU response, PDU request, int status, int index)
	{
		response.addAll(request.getVariableBindings());
		response.setErrorStatus(status);
		response.setErrorIndex(index);
	}

	/**
	 * on/off switch at once; onAfterDelay, offAfterDelay and reboot pass through off2on, on2off and
	 * rebootOff, rebootAfterDelay through rebootOn and rebootOff, each for pdusim.delay ms; cancel
	 * returns to the state before the pending command.
	 */
	private void command(String idx, String command)
	{
		String state = m_state.labels.get(m_cells.get(new OID(m_state.oid).append(idx)).toLong());
		TimerTask pending = m_pending.remove(idx);
		if (pending != null)
			pending.cancel();
		else
			m_stable.put(idx, state);
		switch (command)
		{
		case "onAfterDelay":
			setState(idx, "off2on", "on");
			break;
		case "offAfterDelay":
			setState(idx, "on2off", "off");
			break;
		case "reboot":
			setState(idx, "rebootOff", "on");
			break;
		case "rebootAfterDelay":
			setState(idx, "rebootOn", "rebootOff", "on");
			break;
		case "cancel":
			setState(idx, m_stable.get(idx));
			break;
		default:
			setState(idx, command);
		}
	}

	/** Sets the outlet's state to states[0], then to each following state pdusim.delay ms apart. */
	private void setState(final String idx, final String... states)
	{
		setState(idx, m_state.toVariable(states[0]));
		if (states.length > 1 && m_timer != null)
		{
			TimerTask task = new TimerTask()
			{
				@Override
				public void run()
				{
					synchronized (SimulatedPdu.this)
					{
						if (m_pending.get(idx) == this)
						{
							m_pending.remove(idx);
							setState(idx, Arrays.copyOfRange(states, 1, states.length));
						}
					}
				}
			};
			m_pending.put(idx, task);
			m_timer.schedule(task, m_delay);
		}
	}

	private void setState(String idx, Variable state)
	{
		String label = m_state.labels.get(state.toLong());
		m_cells.put(new OID(m_state.oid).append(idx), state);
		m_cells.put(new OID(m_control.oid).append(idx), m_control.toVariable(label));
	}

	public static void main(String[] args) throws Exception
	{
		final SimulatedPdu pdu = new SimulatedPdu(System.getProperties());
		pdu.start();
		Runtime.getRuntime().addShutdownHook(new Thread(pdu::stop));
		System.out.println("pdusim: SNMP v2c on 127.0.0.1/::1 port " + pdu.getSnmpPort() + ", AIDP on ::1 port " + pdu.getAidpPort()
				+ ", HTTP on 127.0.0.1 port " + pdu.getHttpPort());
		Thread.currentThread().join();
	}
}
