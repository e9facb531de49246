/*
 * Opens an HTTP GET and hands back its body stream, turning any exception and any status other
 * than 200 into null.
 */
package com.fenrilor.game.gun.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdDownloader
{
	// The body of an HTTP GET of url, or null when the request fails or the answer is not 200 OK.
	public InputStream openStream(String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				return connection.getInputStream();
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
