/*
 * Outcome of a host check; isOk is true only for OK.
 */
package cz.talretro.net.brotherdiscovery;

public enum FailureState {
    CONNECT_FAILURE, WRITE_FAILURE, TIMEOUT, UNKNOWN, WRONG_RESPONSE, VERSION_MISMATCH, PARSING_XML, EXCEPTION, OK;

    public boolean isOk() {
        return this == OK;
    }
}
