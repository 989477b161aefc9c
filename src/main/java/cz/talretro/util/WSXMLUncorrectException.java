package cz.talretro.util;

import cz.talretro.WSApplicationException;

/**
 * XML that cannot be parsed or lacks a required node.
 */
public class WSXMLUncorrectException extends WSApplicationException {
    public WSXMLUncorrectException(String message) {
        super(message);
    }

    public WSXMLUncorrectException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
