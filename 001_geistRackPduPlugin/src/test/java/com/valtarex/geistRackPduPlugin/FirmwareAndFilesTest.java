package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.genericPduPlugin.services.NmmService;

/** Firmware over HTTP and TFTP, configuration file pulls: the paths that end at once. */
public class FirmwareAndFilesTest extends PduTestSupport
{
	private static String run(String line)
	{
		out.reset();
		host.execute(line);
		return out.toString().trim();
	}

	/** The plug-in reaches the PDU's web server on port 80 only; the simulator has it unless another program holds it. */
	private static void webUser(String password)
	{
		assumeTrue("port 80 is taken: no simulated web server", pdu.getHttpPort() == 80);
		run("credentials \"" + appliance + "\" admin " + password);
	}

	private static String push() throws Exception
	{
		File image = File.createTempFile("firmware", ".bin");
		image.deleteOnExit();
		return run("push-firmware \"" + appliance + "\" " + image);
	}

	@Test
	public void firmwareNeedsWebServerInHttpMode() throws Exception
	{
		pdu.setCell("lgpAgentWebServerMode", "https");
		try
		{
			String result = push();
			assertTrue(result, result.contains("AvctFileStatus=task.migrate.status.flash.result.6"));
		} finally
		{
			pdu.setCell("lgpAgentWebServerMode", "http");
		}
	}

	@Test
	public void firmwareWithWrongPasswordIsUnauthorized() throws Exception
	{
		webUser("wrong");
		assertTrue(push().contains("AvctFileStatus=task.migrate.status.flash.result.43"));
	}

	@Test
	public void tftpFirmwareWithWrongPasswordIsUnauthorized()
	{
		webUser("wrong");
		assertEquals("401 Unauthorized", run("tftp-firmware \"" + appliance + "\" firmware.bin"));
	}

	@Test
	public void pullsConfigurationFile() throws Exception
	{
		webUser("admin");
		File file = File.createTempFile("config", ".txt");
		file.deleteOnExit();
		assertTrue(run("pull-file config \"" + appliance + "\" " + file).contains("AvctFileType=geistConfigFile"));
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("@readCommunity = public\n"));
	}

	@Test
	public void nmmWithoutConfigFileFeature() throws Exception
	{
		NmmService.getInstance().load(new ByteArrayInputStream("<nmm uniqueId='bare' nmmApiType='bare'/>".getBytes()), getClass().getClassLoader());
		Map controller = new HashMap(host.controller(appliance));
		controller.put("AvctType", "bare");
		Map file = new HashMap();
		file.put("AvctFileCategory", "avctConfig");
		try
		{
			host.getPlugin().getConfigInterface().pullFile(controller, controller, file);
			fail("pulled without a ConfigFile feature");
		} catch (DSViewException e)
		{
			assertEquals("Unable to find Configuration Feature interface for " + appliance, e.getMessage());
		}
	}
}
