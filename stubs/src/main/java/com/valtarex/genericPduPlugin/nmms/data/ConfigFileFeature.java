/*
 * Stand-in for the generic PDU framework's ConfigFile feature: fetches the unit's configuration
 * file or user database from its web server (port 80) with the unit's OBWI user and password.
 */
package com.valtarex.genericPduPlugin.nmms.data;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.valtarex.genericPduPlugin.nmms.interfaces.ConfigFileFeatureInterface;
import com.valtarex.genericPduPlugin.nmms.model.Unit;
import com.valtarex.genericPduPlugin.services.NmmCommunicationException;
import com.valtarex.genericPduPlugin.services.NmmOperationException;

public class ConfigFileFeature implements ConfigFileFeatureInterface
{
	public byte[] retrieveFile(Unit unit, int fileType) throws NmmOperationException
	{
		try
		{
			URL url = new URL("http://" + unit.getIpAddress() + "/protected/config/" + (fileType == 1 ? "configFile" : "userdbFile"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			String credentials = unit.getOBWIUserName() + ":" + unit.getOBWIPassword();
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new NmmOperationException(url + ": " + conn.getResponseCode() + " " + conn.getResponseMessage());
			try (InputStream in = conn.getInputStream())
			{
				return in.readAllBytes();
			}
		} catch (IOException ioe)
		{
			throw new NmmCommunicationException(ioe);
		}
	}
}
