/*
 * Abstract checked exception base: each of its four constructors hands the message and cause
 * unchanged to Exception, so subclasses must be declared or caught.
 */
package cz.talretro;

public abstract class WSApplicationException extends Exception {
    public WSApplicationException() {
        super();
    }

    public WSApplicationException(String message) {
        super(message);
    }

    public WSApplicationException(final Throwable cause) {
        super(cause);
    }

    public WSApplicationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
