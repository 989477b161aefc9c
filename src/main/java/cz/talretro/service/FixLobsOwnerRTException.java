package cz.talretro.service;

/**
 * Vyhazuje se, pokud selže oprava LOBů na nesprávného vlastníka.
 * 
 */
public class FixLobsOwnerRTException extends WSServerRTException {

	/**
	 * Unchecked through WSServerRTException, so makeCall rethrows a remote one unchanged.
	 */
	public FixLobsOwnerRTException(final String errMsg) {
		super(errMsg);
	}

	public FixLobsOwnerRTException(final String errMsg, final Throwable cause) {
		super(errMsg, cause);
	}
}
