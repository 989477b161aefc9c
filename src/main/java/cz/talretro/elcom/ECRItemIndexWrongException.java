/*
 * Subtype raised by ECRTool.throwError when the native error code is 221 or 391, so callers can
 * catch a wrong item index apart from other failures.
 */
package cz.talretro.elcom;

public class ECRItemIndexWrongException extends ECRException {

    public ECRItemIndexWrongException() {
    }

    public ECRItemIndexWrongException(final Throwable cause) {
        super(cause);
    }

    public ECRItemIndexWrongException(String message, Throwable cause) {
        super(message, cause);
    }


    public ECRItemIndexWrongException(String msg) {
        super(msg);
    }
}
