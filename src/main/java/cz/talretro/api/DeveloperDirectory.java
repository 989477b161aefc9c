package cz.talretro.api;

/**
 * Prime pouzivanie developer modu
 */
public final class DeveloperDirectory {
	private DeveloperDirectory() {
	}
	
	/**
	 * Path k developer module adresari. Null pokud je mod vypnuty
	 */
	public static String path = null;

	/**
	 * Marker value meaning all companies rather than one company code.
	 */
	public static final String ALL_COMPANIES = "!all";

}
