/*
 * Converts between URL-encoded "k=v&k2=v2" strings and ordered maps, decoding and encoding keys
 * and values as UTF-8. For a map, toString followed by parseXmlParams gives back the same entries
 * in the same order.
 */
package cz.talretro.stapler.export.xml2csv;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a transformation or a load in their URL-encoded form "k=v&amp;k2=v2".
 */
public class XMLParamsParser {

	/**
	 * Empty pieces from doubled or trailing ampersands are skipped, so "" gives an empty map. A
	 * pair without '=' gets the value "". Only the first '=' splits, so "a=b=c" gives a→"b=c". A
	 * repeated key keeps its first position in the LinkedHashMap but takes the last value.
	 */
	public static Map<String, String> parseXmlParams(String params) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String pair : params.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int pos = pair.indexOf('=');
			String key = pos >= 0 ? pair.substring(0, pos) : pair;
			String value = pos >= 0 ? pair.substring(pos + 1) : "";
			result.put(decode(key), decode(value));
		}
		return result;
	}

	/**
	 * Entries are joined with '&' in the map's iteration order. Spaces are encoded as '+', which
	 * decode turns back into spaces.
	 */
	public static String toString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * Every JVM must support UTF-8, so the checked exception is rethrown unchecked instead of
	 * being declared.
	 */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
