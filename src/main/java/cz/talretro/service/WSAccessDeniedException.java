/*
 * WSBusinessException subtype whose constructors take nothing, a message, a cause, or both, and
 * pass them to the superclass.
 */
package cz.talretro.service;

public class WSAccessDeniedException extends WSBusinessException {

	private static final long serialVersionUID = 1L;

	public WSAccessDeniedException() {

	}

	public WSAccessDeniedException(String message) {
		super(message);
	}

	public WSAccessDeniedException(Throwable cause) {
		super(cause);
	}

	public WSAccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

}
