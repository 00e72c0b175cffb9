/*
 * callService opens the connection and hands back the body stream, and InputStreamToString then
 * reads it to the end in 4096-byte chunks and closes it, so callers use the two in that order.
 */
package com.Dravoria.ForestCars.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests for the booking screen's company lookups.
 */
public class HttpManager {

	/**
	 * Returns the body of a 200 reply, or null when the request fails.
	 */
	public static InputStream callService(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(12000);
			connection.setReadTimeout(16000);
			// getResponseCode performs the request; a timeout or connection failure throws
			// IOException, which is logged below, and the method returns null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
			connection.disconnect();
		} catch (IOException e) {
			LoggingService.Error("HttpManager: IOException: " + e.toString());
		}
		return null;
	}

	public static String InputStreamToString(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = inputStream.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			inputStream.close();
		} catch (IOException e) {
			LoggingService.Error("HttpManager: IOException: " + e.toString());
		}
		// After a read error the bytes read so far are still returned; decoding uses the platform
		// default charset.
		return out.toString();
	}
}
