/*
 * Drives the SNMP, SNMP settings, access and trap receiver, syslog and user settings panels
 * through PanelCommand. SnmpInfo saves land in the controller's extended properties, while the
 * settings and receiver cards write PDU cells. flow() runs the same overview, select, edit and
 * save sequence for each receiver and syslog table. The user settings test shows that the OBWI
 * credentials saved there are the ones a config file pull uses.
 */
package com.valtarex.geistRackPduPlugin.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.console.PanelCommand;
import com.valtarex.dsview.external.nmmapi.controller.ControllerData;
import com.valtarex.geistRackPduPlugin.PduTestSupport;

/** Web panels part 3 (SNMP, access and trap receivers, syslog servers, user settings) as the host calls them. */
public class SnmpPanelsTest extends PduTestSupport
{
	private static ControllerData open(String... args) throws Exception
	{
		return PanelCommand.open(host, Arrays.asList(args));
	}

	private static Map ext()
	{
		// These are the controller's extended properties, where the SNMP and credential fields are
		// stored.
		return (Map) host.controller(appliance).get("AvctExtendedProperties");
	}

	/** Overview without selection stays; rows 1,2 open card set<name>; its save writes both rows and shows the overview. */
	private static void flow(String name, String overview, String action, String mib, String value) throws Exception
	{
		// The list id follows from the overview card id: V1V2AccessOverview gives V1V2AccessList,
		// and syslogIPV4Overview gives syslogIPV4List.
		String controller = name + "OverviewController", list = overview.replace("Overview", "List");
		assertEquals(overview, open(controller, overview, appliance, action).getCardId());
		ControllerData cd = open(controller, overview, appliance, list + "=1,2", action);
		assertEquals("set" + name, cd.getCardId());
		assertEquals("1,2", cd.getDeckForm().getPropertyValue("selectedItems"));
		cd = open(controller, "set" + name, appliance, "selectedItems=1,2", "enable=" + value, "executeSave");
		assertEquals(overview, cd.getCardId());
		// Only row 1's enable cell is checked on the PDU; row 2 is checked through column 0 of the
		// refreshed table.
		assertEquals(value, pdu.getCell(mib + "[1]"));
		assertEquals(value, ((List) cd.getCardForm().getPropertyRows().get(list).get("2")).get(0));
	}

	@Test
	public void snmpInfoStoresCommunitiesAndV3Fields() throws Exception
	{
		// The read and write communities are swapped here; the save itself succeeds, storing
		// public as the write community.
		ControllerData cd = open("SnmpInfoController", "snmp", appliance, "SNMPversionPrompt=SNMPv1", "avctReadCommunity=private",
				"avctWriteCommunity=public", "executeSave");
		assertEquals(0, cd.getErrorCount());
		assertEquals("public", ext().get("AvctWriteCommunity"));
		// The next write to the PDU then fails with a no-access error, which ties panel saves to
		// the write community just stored.
		cd = open("SyslogIPV4OverviewController", "setSyslogIPV4", appliance, "selectedItems=1", "port=515", "executeSave");
		assertEquals("No access on syslogIPv4Port", cd.getDeckForm().getPropertyValue("errorMessage"));

		// An empty read community is stored as the write community, private.
		open("SnmpInfoController", "snmp", appliance, "SNMPversionPrompt=SNMPv1", "avctReadCommunity=", "avctWriteCommunity=private", "executeSave");
		assertEquals("private", ext().get("AvctReadCommunity"));
		// The version 3 fields go to the extended properties as given.
		cd = open("SnmpInfoController", "snmp", appliance, "SNMPversionPrompt=SNMPv3", "userName=ops", "authPassword=a1", "privPassword=p1",
				"authProtocol=SHA", "privProtocol=AES", "securityLevel=authPriv", "executeSave");
		assertEquals(Arrays.asList("SNMPv3", "ops", "SHA", "authPriv"), Arrays.asList(ext().get("AvctSNMPVersion"), ext().get("AvctUserName"),
				ext().get("AvctAuthProtocol"), ext().get("AvctSecurityLevel")));
		assertEquals("{MD5=MD5, SHA=SHA}", cd.getCardForm().getPropertyOptionsMap("authProtocol").toString());
	}

	@Test
	public void snmpSettingsSave() throws Exception
	{
		// snmpV1 starts enabled; the save writes both version flags to the PDU.
		assertEquals("enabled", open("SnmpSettingsController", "SNMPSettings", appliance).getCardForm().getPropertyValue("snmpV1"));
		open("SnmpSettingsController", "SNMPSettings", appliance, "snmpV1=disabled", "snmpV3=enabled", "executeSave");
		assertEquals(Arrays.asList("disabled", "enabled"), Arrays.asList(pdu.getCell("agentSnmpV1Enable"), pdu.getCell("agentSnmpV3Enable")));
	}

	@Test
	public void accessAndTrapReceivers() throws Exception
	{
		flow("V1V2Access", "V1V2AccessOverview", "executeV1V2Access", "snmpV1V2AccessEnable", "disabled");
		flow("V3Access", "V3AccessOverview", "executeV3Access", "snmpV3AccessEnable", "disabled");
		flow("V1V2Traps", "V1V2TrapsOverview", "executeV1V2Traps", "snmpV1V2TrapEnable", "disabled");
		flow("V3Traps", "V3TrapsOverview", "executeV3Traps", "snmpV3TrapEnable", "enabled");
	}

	@Test
	public void syslogServers() throws Exception
	{
		flow("SyslogIPV4", "syslogIPV4Overview", "executeIPV4syslog", "syslogIPv4Enable", "disabled");
		flow("SyslogIPV6", "syslogIPV6Overview", "executeIPV6syslog", "syslogIPv6Enable", "enabled");
	}

	@Test
	public void userSettingsUsedByConfigFileJob() throws Exception
	{
		// A config file pull request, as the host's file jobs send it.
		Map file = new HashMap();
		file.put("AvctFileCategory", "avctConfig");
		// A save with a password but no user leaves the stored user empty. The pull then fails
		// with a cause whose message contains the HTTP status 401.
		open("UserSettingsController", "userSettings", appliance, "password_1=wrong", "executeSave");
		assertEquals("", ext().get("OBWIUserName"));
		try
		{
			host.getPlugin().getConfigInterface().pullFile(host.controller(appliance), host.unit(appliance), file);
			fail();
		} catch (Exception e)
		{
			assertTrue(e.getCause().getMessage().contains("401"));
		}
		// Once admin/admin is saved, the card reloads the user and the pull returns a data stream.
		open("UserSettingsController", "userSettings", appliance, "user_1=admin", "password_1=admin", "executeSave");
		assertEquals("admin", open("UserSettingsController", "userSettings", appliance).getCardForm().getPropertyValue("user_1"));
		assertNotNull(host.getPlugin().getConfigInterface().pullFile(host.controller(appliance), host.unit(appliance), file).get("AvctFileDataInputstream"));
	}
}
