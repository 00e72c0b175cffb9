package com.Dravoria.ForestCars.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds request URLs from a base URL and name/value pairs.
 */
public class Utils {

	/**
	 * Returns url?name1=value1&name2=value2..., each value URL-encoded.
	 */
	public static String createUrl(String url, String[] names, String[] values) {
		StringBuilder builder = new StringBuilder(url);
		for (int i = 0; i < names.length; i++) {
			builder.append(i == 0 ? "?" : "&").append(names[i]).append("=");
			try {
				builder.append(URLEncoder.encode(values[i], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				builder.append(values[i]);
			}
		}
		return builder.toString();
	}
}
