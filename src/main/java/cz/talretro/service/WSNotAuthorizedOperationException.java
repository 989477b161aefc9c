package cz.talretro.service;

/**
 * Tato vyjimka obsahuje doplnujici informace o prava, ktere nejsou jen pro cteni
 * 
 * 
 */
public class WSNotAuthorizedOperationException extends WSNotAuthorizedException {

	private static final long serialVersionUID = 8247570826787211645L;

	private String permissionName;

	/**
	 * No message is set, so getMessage() is null; permissionName is the only detail.
	 */
	public WSNotAuthorizedOperationException(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getPermissionName() {
		return permissionName;
	}
}
