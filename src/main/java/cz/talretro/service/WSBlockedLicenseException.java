/*
 * WSNotAuthorizedException subtype, built only with a message.
 */
package cz.talretro.service;

public class WSBlockedLicenseException extends WSNotAuthorizedException {

	private static final long serialVersionUID = 8625183226365270117L;

	public WSBlockedLicenseException(String message) {
		super(message);
	}

}
