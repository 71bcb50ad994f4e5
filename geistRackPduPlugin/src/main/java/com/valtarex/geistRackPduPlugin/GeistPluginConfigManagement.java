/*
 * Handles file transfers, enrollment and IPv6 range discovery for rack PDU units on behalf of the
 * generic PDU plugin. pushFile sends a config template (provisioning or replacement) or a firmware
 * image; before a firmware upload, checkHttpEnabled reads the unit's web server mode over SNMP.
 * pullFile returns a template, configuration file or user database file as a byte stream, tagged
 * with a file type id from the unit's NMM. discoveryByRange sends an AIDP multicast query into the
 * given IPv6 network and passes each answering device of a known model to the inherited discovery
 * call.
 */
package com.valtarex.geistRackPduPlugin;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.geistRackPduPlugin.helpers.UpgradeFirmHelper;
import com.valtarex.geistRackPduPlugin.nmms.configtemplates.ConfigTemplateSupport;
import com.valtarex.genericPduPlugin.genericPduPlugin;
import com.valtarex.genericPduPlugin.genericPduPluginConfigInterface;
import com.valtarex.genericPduPlugin.nmms.discover.ApplianceSnmpSession;
import com.valtarex.genericPduPlugin.nmms.discover.DiscoveredUnit;
import com.valtarex.genericPduPlugin.nmms.interfaces.ConfigFileFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.Nmm;
import com.valtarex.genericPduPlugin.services.NmmOperationException;
import com.valtarex.genericPduPlugin.services.NmmService;
import com.valtarex.genericPduPlugin.utils.Utils;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.MibMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeistPluginConfigManagement extends genericPduPluginConfigInterface
{
	/**
	 * Compared case-sensitively against the lgpAgentWebServerMode value read over SNMP; any other
	 * value blocks a firmware push.
	 */
	private static final String HTTPWEBSERVERMODE = "http";

	public GeistPluginConfigManagement(genericPduPlugin plugInAddOn)
	{
		super(plugInAddOn);
	}

	/**
	 * Pushes a config template (provisioning or replacement) or a firmware image to the unit.
	 * Firmware is uploaded over HTTP, so the unit's web server must be in HTTP mode.
	 */

	public Map pushFile(Map controllerMap, Map targetMap, Map fileMap) throws DSViewException
	{

		String fileCategory;
		fileCategory = (String) fileMap.get("AvctFileCategory");
		Trace.logInfo("ConfigFileManagement:pushFile", "fileCategory = " + fileCategory);

		// Both flags compare against constants, so a null category makes both false; the method
		// then returns an empty map with no classification.
		boolean isFirmware = "avctFirmware".equals(fileCategory);
		boolean isTemplateConfig = "avctConfigTemplate".equals(fileCategory);
		InputStream istream = (InputStream) fileMap.get("AvctFileDataInputstream");
		Unit cUnit = null;
		try
		{
			// The unit is built before either branch, so a bad controller map aborts template and
			// firmware pushes alike.
			cUnit = new Unit(controllerMap);
		} catch (NmmOperationException e1)
		{
			Trace.logError("ConfigFileManagement:pushFile", "Unable to build the unit", e1);
			throw new DSViewException("Caught NOE on pushFile", e1);
		}
		Map<String, String> resultMap = new HashMap<String, String>();
		if (isTemplateConfig)
		{
			ConfigTemplateSupport tsupp = new ConfigTemplateSupport();
			String szReason;

			szReason = (String) fileMap.get("AvctFilePushReason");
			try
			{
				// A reason matching neither constant leaves resultMap empty, and the caller gets
				// back only the classification entry.
				if ("avctFilePushReasonProvisioning".equals(szReason))
					resultMap = tsupp.provisionUnit(new ArrayList<Unit>(Arrays.asList(cUnit)), istream);
				else if ("avctFilePushReasonReplacement".equals(szReason))
					resultMap = tsupp.replaceUnit(cUnit, istream);
			} catch (NmmOperationException noe)
			{
				Trace.logError("genericPduPluginConfigInterface", "geistPluginConfigManagementInterface.pullFile() called", noe);
				throw new DSViewException("Caught NOE on pushFile", noe);
			} catch (Exception e)
			{
				Trace.logError("ConfigFileManagement:pushFile", "Pushing the template failed", e);
				throw new DSViewException("Caught exception on pushFile", e);
			}
			resultMap.put("AvctClassification", "avctFileOperation");
			return resultMap;
		}
		else if (isFirmware)
		{
			// Starts as an empty string so that a thrown upload leaves a value that contains no
			// COMPLETE marker and is reported as failed.noreason.
			String updateResult = "";
			resultMap.put("AvctClassification", "avctFileOperation");
			// The HTTP mode check runs before any upload, and on failure only the classification
			// and status keys are returned.
			if (checkHttpEnabled(controllerMap) == false)
			{
				resultMap.put("AvctFileStatus", "task.migrate.status.flash.result.6");
				return resultMap;
			}
			try
			{
				// The upload always goes to port 80 and uses the unit's OBWI credentials.
				UpgradeFirmHelper upgradeFirmHelper = new UpgradeFirmHelper(cUnit.getIpAddress(), 80,
						cUnit.getOBWIUserName(), cUnit.getOBWIPassword());
				updateResult = upgradeFirmHelper.upgradeUnit(istream);
			} catch (Exception e)
			{
				Trace.logError("pushFile", e.getMessage(), e);
			}
			// UNAUTHORIZED and INPROGRESS must match exactly, while COMPLETE only needs to be
			// contained in the result. For example, "" or "ERROR" maps to failed.noreason, and any
			// result containing "COMPLETE" adds no status key at all.
			if (updateResult.equals(UpgradeFirmHelper.UPGRADE_STATUS.UNAUTHORIZED.name()))
			{
				resultMap.put("AvctFileStatus", "task.migrate.status.flash.result.43");
			}
			else if (updateResult.equals(UpgradeFirmHelper.UPGRADE_STATUS.INPROGRESS.name()))
			{
				resultMap.put("AvctFileStatus", "task.upgrade.upgrade.upgrading");
			}
			else if (!updateResult.contains(UpgradeFirmHelper.UPGRADE_STATUS.COMPLETE.name()))
			{
				resultMap.put("AvctFileStatus", "task.migrate.status.flash.failed.noreason");
			}
			return resultMap;
		}

		// Categories other than firmware and template reach this line and return an empty map.
		return resultMap;
	}

	/**
	 * Returns true only when an SNMP get of lgpAgentWebServerMode equals "http". Any exception,
	 * including a null value read back, yields false.
	 */
	private boolean checkHttpEnabled(Map controllerMap)
	{
		ApplianceSnmpSession session = null;
		String szAddress = (String) controllerMap.get("AvctAddress");
		String szCommunity = (String) controllerMap.get("AvctReadCommunity");
		// The community is taken from the top-level map first, then from the extended properties,
		// and otherwise falls back to a fixed default. The chosen value is written back into
		// controllerMap, so the caller's map is changed.
		if (szCommunity == null)
		{
			Map extProps = (Map) controllerMap.get("AvctExtendedProperties");
			if ((extProps != null) && extProps.containsKey("AvctReadCommunity"))
			{
				szCommunity = (String) extProps.get("AvctReadCommunity");
				controllerMap.put("AvctReadCommunity", szCommunity);
			}
			else
			{
				szCommunity = "ENPRackPDU";
				controllerMap.put("AvctReadCommunity", szCommunity);
			}
		}
		try
		{
			session = new ApplianceSnmpSession(szAddress, szCommunity, false, true, controllerMap);
			HashSet<String> hs = new HashSet<String>();
			hs.add("lgpAgentWebServerMode");
			MibMap mibMap = session.get(hs);
			String lgpAgentWebServerMode = (String) mibMap.get("lgpAgentWebServerMode");
			if (lgpAgentWebServerMode.equals(HTTPWEBSERVERMODE))
			{
				return true;
			}
			else
			{
				return false;
			}
		} catch (NmmOperationException e)
		{
			return false;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * The template branch returns early with its own file type. The config and user database
	 * branches share the type and category tagging at the end of the method.
	 */
	public Map pullFile(Map controllerMap, Map targetMap, Map fileMap) throws DSViewException
	{
		Map fileData = new HashMap();
		fileData.put("AvctClassification", "avctFile");
		boolean isConfig = "avctConfig".equals(fileMap.get("AvctFileCategory"));
		boolean isUserConfig = "avctUserConfig".equals(fileMap.get("AvctFileCategory"));
		boolean isTemplateConfig = "avctConfigTemplate".equals(fileMap.get("AvctFileCategory"));

		try
		{
			Unit unit = new Unit(controllerMap);
			Nmm nmm = unit.getNmm();
			if (isTemplateConfig)
			{
				ConfigTemplateSupport tsupp = new ConfigTemplateSupport();
				byte[] data = tsupp.retrieveTemplate(unit);
				fileData.put("AvctFileDataInputstream", new ByteArrayInputStream(data));
				fileData.put("AvctFileCategory", fileMap.get("AvctFileCategory"));
				fileData.put("AvctFileType", nmm.getId("configTemplateFile"));
				return fileData;
			}
			else if (isConfig || isUserConfig)
			{
				// A unit whose NMM has no ConfigFile feature interface fails here instead of
				// returning a map without a data stream.
				ConfigFileFeatureInterface cfi = (ConfigFileFeatureInterface) nmm.getFeatureInterface("ConfigFile");
				if (cfi == null)
					throw new DSViewException("Unable to find Configuration Feature interface for " + unit.getName());
				// 1 = configuration file, 2 = user database file
				byte[] data = cfi.retrieveFile(unit, isConfig ? 1 : 2);
				fileData.put("AvctFileDataInputstream", new ByteArrayInputStream(data));
			}

			String sConfigFileType = nmm.getId("configFile");
			String sDbFileType = nmm.getId("userdbFile");

			// Any category other than avctConfig, including one that added no data stream, gets
			// the user database type id.
			fileData.put("AvctFileType", isConfig ? sConfigFileType : sDbFileType);
		} catch (NmmOperationException noe)
		{
			Trace.logError("genericPduPluginConfigInterface", "LeibertPluginConfigManagementInterface.pullFile() called", noe);
			throw new DSViewException("Caught NOE on pullFile", noe);
		}

		// The requested category is echoed back so the caller can match the result to its request.
		fileData.put("AvctFileCategory", fileMap.get("AvctFileCategory"));

		return fileData;
	}

	/**
	 * Only the classification is returned; enrollment keeps no state here, and deenroll does
	 * nothing besides logging.
	 */
	public Map enroll(Map entityMap, Map configMap) throws DSViewException
	{
		Trace.logInfo("geistPluginConfigManagementInterface:enroll", "called");

		Map map = new HashMap();

		map.put("AvctClassification", "avctUnit");

		return (map);
	}

	public void deenroll(Map entityMap) throws DSViewException
	{
		Trace.logInfo("geistPluginConfigManagementInterface:deenroll", "called");
	}

	public List discoveryByRange(Map entityMap, Map discoveryInfoMap) throws DSViewException
	{
		Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Entered for geistPlugin");

		String ipV6Net = (String) entityMap.get("AvctDiscoverIpv6Network");
		if ((ipV6Net == null) || (ipV6Net.length() == 0))
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "No IPV6 Address entered");
			throw new DSViewException("No IPV6 Range passed");
		}
		String prefixLen = (String) entityMap.get("AvctDiscoverIpv6Bits");
		if ((prefixLen == null) || (prefixLen.length() == 0))
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "No IPV6 Prefix Length entered");
			throw new DSViewException("No IPV6 Prefix Length entered");
		}

		// 64 applies only when the text fails to parse, for example "abc"; a null or empty prefix
		// has already thrown.
		int prefixLength = 64;
		try
		{
			prefixLength = Integer.parseInt(prefixLen);
		} catch (NumberFormatException ex)
		{

			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Invalid IPV6 Prefix, defaulting to prefix= 64");
		}
		InetAddress ia = null;
		try
		{
			ia = InetAddress.getByName(ipV6Net);
		} catch (UnknownHostException uhe)
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Could not convert " + ipV6Net + " to an InetAddress ");
			throw new DSViewException("Could not convert address");
		}
		// pick the AIDP multicast scope matching the network's address scope
		String mcAddr;
		// The second nibble selects the multicast scope: E is global, 8 is organization-local and
		// 2 is link-local. The organization-local test runs first and so takes precedence over
		// link-local.
		mcAddr = "ff0E::ffff:3211";
		if (Utils.isOrgLocalAddress(ia.getAddress()[0]))
			mcAddr = "ff08::ffff:3211";
		else if (ia.isLinkLocalAddress())
			mcAddr = "ff02::ffff:3211";

		AidpDiscoverInfo[] adi = null;
		try
		{
			AidpSession sess = new AidpSession(InetAddress.getByName(mcAddr));
			adi = sess.discoverIPV6(ia, prefixLength);
		} catch (UnknownHostException uhe)
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Could not convert " + mcAddr + " to an InetAddress ");
			throw new DSViewException("Could not convert address");
		} catch (IOException ioe)
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Received an IOException on the discoverIPV6 call");
			throw new DSViewException(ioe.getMessage());
		}

		// A null AIDP answer returns null, while an answer with no matching models returns an
		// empty list.
		if (adi != null)
		{
			ArrayList<DiscoveredUnit> duList = new ArrayList<DiscoveredUnit>();
			Set ids = NmmService.getInstance().getIds("aidp");
			for (int i = 0; i < adi.length; i++)
			{
				// The model number is turned into a string so it can be looked up in the set of
				// AIDP ids that the NMMs register.
				String aidpType = "" + adi[i].getModel();
				if (ids.contains(aidpType))// look up NMM Array
				{
					Map newMap = new HashMap();
					// Each device gets a fresh copy of entityMap, so the address and type set for
					// one device never carry over to the next.
					newMap.putAll(entityMap);
					newMap.put("AvctAddress", adi[i].getIpAddress().toString());
					Nmm nmm;
					try
					{
						nmm = NmmService.getInstance().findNmmByAidpType(aidpType);
						newMap.put("AvctType", nmm.getId("nmmApiType"));
					} catch (NmmOperationException noe)
					{
						// A model that is in the id set but has no NMM lookup result is skipped
						// instead of ending the whole scan.
						continue;
					}
					// The per-address discovery result is appended only when it is non-null.
					List dl = discovery(newMap, discoveryInfoMap);
					if (dl != null)
						duList.addAll(dl);
				}
			}
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Leaving for geistPlugin returning List");
			return (duList);
		}
		else
		{
			Trace.logInfo("geistRackPduDiscoverSupport:discoverByRange", "Leaving for geistPlugin, returning NULL");
			return (null);
		}

	}
}
