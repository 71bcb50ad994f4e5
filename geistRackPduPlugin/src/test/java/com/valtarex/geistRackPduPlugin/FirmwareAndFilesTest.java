/*
 * Drives firmware updates and configuration-file pulls through console commands and helper classes
 * against the simulator, checking paths that end at once with a status or an error. run clears the
 * shared output buffer before each console command, so only that command's output is compared.
 * Tests that need the simulated web server set credentials through webUser and are skipped when
 * the simulator could not take port 80.
 */
package com.valtarex.geistRackPduPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.valtarex.dsview.external.nmmapi.DSViewException;
import com.valtarex.geistRackPduPlugin.helpers.UpgradeFirmHelper;
import com.valtarex.geistRackPduPlugin.nmms.pushpull.PushFirmwareFiles;
import com.valtarex.genericPduPlugin.services.NmmService;

/** Firmware over HTTP and TFTP, configuration file pulls: the paths that end at once. */
public class FirmwareAndFilesTest extends PduTestSupport
{
	private static String run(String line)
	{
		// The buffer collects all host output for the class, so it must be cleared before each
		// command.
		out.reset();
		host.execute(line);
		return out.toString().trim();
	}

	/** The plug-in reaches the PDU's web server on port 80 only; the simulator has it unless another program holds it. */
	private static void webUser(String password)
	{
		// assumeTrue marks the test as skipped, not failed, when the simulator's HTTP port is not
		// 80.
		assumeTrue("port 80 is taken: no simulated web server", pdu.getHttpPort() == 80);
		run("credentials \"" + appliance + "\" admin " + password);
	}

	private static String push() throws Exception
	{
		// The image is an empty temporary file, removed when the JVM exits.
		File image = File.createTempFile("firmware", ".bin");
		image.deleteOnExit();
		return run("push-firmware \"" + appliance + "\" " + image);
	}

	@Test
	public void firmwareNeedsWebServerInHttpMode() throws Exception
	{
		// With the web server in https mode the push must end with flash result status 6; the
		// finally block restores http for the other tests.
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

	/** The file from the plug-in's TFTP server on this machine, or null when none answers in so many tries. */
	private static String tftpGet(String file, int tries) throws IOException
	{
		// Each try opens a fresh client with a 500 ms timeout and a cap of one timeout, so a try
		// that gets no answer gives up after about half a second; ten tries wait at most about
		// five seconds.
		for (int i = 0; i < tries; i++)
		{
			TFTPClient client = new TFTPClient();
			client.setDefaultTimeout(Duration.ofMillis(500));
			client.setMaxTimeouts(1);
			client.open();
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				client.receiveFile(file, TFTP.BINARY_MODE, bytes, "127.0.0.1");
				return bytes.toString();
			} catch (IOException e)
			{
				// no answer: the server may not be listening yet
			} finally
			{
				client.close();
			}
		}
		return null;
	}

	@Test
	public void tftpServerServesImageUntilUpdateEnds() throws Exception
	{
		webUser("wrong");
		System.setIn(new ByteArrayInputStream(new byte[0])); // a server process's closed standard input
		// The image is written under jetty.home's data/files directory, from which the TFTP server
		// is expected to serve it.
		Files.write(new File(System.getProperty("jetty.home"), "data/files/tftp.bin").toPath(), "image".getBytes());
		PushFirmwareFiles push = new PushFirmwareFiles("127.0.0.1", "admin", "wrong");
		// Up to ten tries leave the server started by the constructor time to begin listening.
		assertEquals("image", tftpGet("tftp.bin", 10));
		assertEquals("401 Unauthorized", push.updateFirmware("tftp.bin"));
		// After updateFirmware returns, a single try must get no answer, showing the server has
		// stopped once the update ended.
		assertNull(tftpGet("tftp.bin", 1));
	}

	/** Status pages that end in the percentage with no ";", or are empty. */
	@Test
	public void firmwareStatusPageParsing() throws Exception
	{
		final String[] page = { "lastStatus=FwComplete;statusString=Firmware Update Complete;percentComplete=100" };
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// A length of -1 sends no body for an empty page; otherwise the length is the page's.
			// The handler reads page[0] on each request, so replacing the element changes the next
			// response.
			ex.sendResponseHeaders(200, page[0].isEmpty() ? -1 : page[0].length());
			ex.getResponseBody().write(page[0].getBytes());
			ex.close();
		});
		server.start();
		try
		{
			UpgradeFirmHelper helper = new UpgradeFirmHelper("127.0.0.1", server.getAddress().getPort(), "admin", "admin");
			// A page ending in percentComplete=100 with no trailing ";" must parse as COMPLETE.
			assertEquals(UpgradeFirmHelper.UPGRADE_STATUS.COMPLETE, helper.checkUpgradingStatus());
			page[0] = "";
			// An empty body must read as CORRUPT.
			assertEquals(UpgradeFirmHelper.UPGRADE_STATUS.CORRUPT, helper.checkUpgradingStatus());
		} finally
		{
			server.stop(0);
		}
	}

	@Test
	public void pullsConfigurationFile() throws Exception
	{
		webUser("admin");
		File file = File.createTempFile("config", ".txt");
		file.deleteOnExit();
		assertTrue(run("pull-file config \"" + appliance + "\" " + file).contains("AvctFileType=geistConfigFile"));
		// The pulled file is written to the given path and must contain the read community line
		// with its newline.
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("@readCommunity = public\n"));
	}

	@Test
	public void nmmWithoutConfigFileFeature() throws Exception
	{
		// Registers an NMM definition of type "bare" with no features. The controller copy is
		// given that type, so the pull finds no ConfigFile feature and must fail with the
		// appliance named in the message.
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
