/*
 * Raised when the caller is not authorized, with or without a message for the
 * WSApplicationRTException base.
 */
package cz.talretro.api;

import cz.talretro.WSApplicationRTException;

/**
 * The caller is not authorized.
 */
public class UnauthorizedException extends WSApplicationRTException {

    public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(String message) {
        super(message);
    }
}
