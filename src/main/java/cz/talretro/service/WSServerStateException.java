/*
 * Checked exception carrying a state string, with two string constants declared alongside it.
 */
package cz.talretro.service;

public class WSServerStateException extends Exception{

	public static final String LICENSE_EXPIRED_WARRANTY = "licenseHasExpiredWarranty";
	public static final String NOT_ENOUGH_DISK_SPACE = "notEnoughDiskSpace";

	private String state;
	
	public WSServerStateException(String state) {
		super();
		this.state = state;
	}

	public String getState() {
		return state;
	}
	
}
