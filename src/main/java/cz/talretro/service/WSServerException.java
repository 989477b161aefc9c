/*
 * Checked exception that trims its message with StringUtils.trim, which keeps null as null.
 */
package cz.talretro.service;

import org.apache.commons.lang.StringUtils;

public class WSServerException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSServerException(final String errMsg, final Throwable cause) {
		// "  disk full \n" is stored as "disk full".
		super(StringUtils.trim(errMsg), cause);
	}

	public WSServerException(final String errMsg) {
		super(StringUtils.trim(errMsg));
	}
}
