/*
 * isWebUI is true for WEB, TABLET and MOBILE, and false for DESKTOP and API.
 */
package cz.talretro.net.connector;

public enum ClientType {
	MOBILE, TABLET, DESKTOP, WEB, API;

	public boolean isWebUI() {
		return (this == WEB) || (this == TABLET) || (this == MOBILE);
	}
}
