package cz.talretro.util;

/**
 * Text helpers.
 */
public class WSStringUtils {

	/**
	 * Makes an element name of a column header: trimmed, "&amp;", space and "/" become "-" and runs
	 * of dashes collapse, so "A &amp; B" gives "A-B". An "@" stays.
	 */
	public static String convertToXmlTagName(String header) {
		// Trimmed first, so surrounding spaces do not turn into leading or trailing dashes.
		return header.trim().replaceAll("[& /]", "-").replaceAll("-+", "-");
	}
}
