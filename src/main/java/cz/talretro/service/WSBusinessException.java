package cz.talretro.service;

import cz.talretro.WSApplicationException;

/**
 * Checked error of the business logic, reported to the caller with its message.
 */
public class WSBusinessException extends WSApplicationException {
    public WSBusinessException() {
        super();
    }

    public WSBusinessException(String message) {
        super(message);
    }

    public WSBusinessException(final Throwable cause) {
        super(cause);
    }

    public WSBusinessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
