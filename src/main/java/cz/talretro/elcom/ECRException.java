/*
 * Checked exception for the cash register layer; ECRTool wraps native error texts, encoding errors
 * and serial port failures in it.
 */
package cz.talretro.elcom;

public class ECRException extends Exception {

    public ECRException() {
    }

    public ECRException(final Throwable cause) {
        super(cause);
    }

    public ECRException(String message, Throwable cause) {
        super(message, cause);
    }


    public ECRException(String msg) {
        super(msg);
    }
}
