package cz.talretro.util;

import org.json.JSONObject;

/**
 * JSON text.
 */
public class JsonEncoder {

	/**
	 * The string escaped for a JSON string literal, without the enclosing quotes. The "<\/" that
	 * JSONObject.quote writes goes back to "</", which Python reads too.
	 */
	public static String encode(String text) {
		String quoted = JSONObject.quote(text);
		// Strips the surrounding quotes. Example: a"b gives a\"b.
		return quoted.substring(1, quoted.length() - 1).replace("<\\/", "</");
	}
}
