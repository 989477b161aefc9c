/*
 * Unchecked server exception; makeCall tests for it before the general RuntimeException case.
 */
package cz.talretro.service;

import org.apache.log4j.Logger;

public class WSServerRTException extends RuntimeException {

	private static final Logger LOG = Logger.getLogger(WSServerRTException.class);
	
	private static final long serialVersionUID = 1L;

	public WSServerRTException(String errMsg) {
		super(errMsg);
	}

	public WSServerRTException(String errMsg, Throwable cause) {
		super(errMsg, cause);
	}

}
