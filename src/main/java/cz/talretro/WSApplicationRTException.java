/*
 * Unchecked variant of the same pattern: an abstract RuntimeException whose four constructors pass
 * the message and cause straight through, so throwers need not declare it.
 */
package cz.talretro;

public abstract class WSApplicationRTException extends RuntimeException {
    public WSApplicationRTException() {
        super();
    }

    public WSApplicationRTException(String message) {
        super(message);
    }

    public WSApplicationRTException(final Throwable cause) {
        super(cause);
    }

    public WSApplicationRTException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
