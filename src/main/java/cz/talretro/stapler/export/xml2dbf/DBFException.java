/*
 * IOException subclass for DBF errors, so it passes through methods declared to throw IOException;
 * DBF2XMLImpl wraps it again.
 */
package cz.talretro.stapler.export.xml2dbf;

import java.io.IOException;

public class DBFException extends IOException {

    public DBFException(Throwable cause) {
        super(cause);
    }

    public DBFException(String message, Throwable cause) {
        super(message, cause);
    }

    public DBFException(String message) {
        super(message);
    }

    public DBFException() {
        super();
    }
}
