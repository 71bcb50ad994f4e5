package com.valtarex.geistRackPduPlugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.valtarex.dsview.console.HostConsole;
import com.valtarex.pdusim.SimulatedPdu;

/**
 * Base of the tests that need a PDU: a simulated PDU on a free port, the plug-in loaded into
 * the host console, and the PDU discovered by address, once per test class.
 */
public abstract class PduTestSupport
{
	protected static SimulatedPdu pdu;
	protected static HostConsole host;
	protected static ByteArrayOutputStream out;
	protected static String appliance;

	@BeforeClass
	public static void startPdu() throws Exception
	{
		Properties settings = new Properties();
		settings.setProperty("pdusim.snmp.port", "0");
		settings.setProperty("pdusim.delay", "300");
		settings.setProperty("pdusim.aidp.port", "0");
		pdu = new SimulatedPdu(settings);
		pdu.start();
		System.setProperty("valtarex.snmp.port", Integer.toString(pdu.getSnmpPort()));
		System.setProperty("aidp.port", Integer.toString(pdu.getAidpPort()));
		out = new ByteArrayOutputStream();
		host = new HostConsole(GeistRackPduPlugin.class.getName(), new PrintStream(out, true));
		appliance = (String) host.discover("127.0.0.1", "public", "private").get(0);
	}

	@AfterClass
	public static void stopPdu()
	{
		pdu.stop();
	}

	/** The name of the unit whose genericPduOutletIdx is idx ("1.3" outlet, "2" cascade PDU). */
	protected static String unitAt(String idx)
	{
		for (String name : host.unitNames())
			if (idx.equals(((Map) host.unit(name).get("AvctExtendedProperties")).get("genericPduOutletIdx")))
				return name;
		throw new IllegalArgumentException("no unit at " + idx);
	}
}
