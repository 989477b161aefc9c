/*
 * Checked not-authorized exception; makeCall rethrows it from a remote cause, and several subtypes
 * extend it.
 */
package cz.talretro.service;

import org.apache.log4j.Logger;

public class WSNotAuthorizedException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOG = Logger.getLogger(WSNotAuthorizedException.class);

	public WSNotAuthorizedException() {
	}

	public WSNotAuthorizedException(String msg) {
		super(msg);
	}

}
