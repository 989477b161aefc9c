package cz.talretro.api;

import java.io.Serializable;

/**
 * Used here only as a type; its content is the server's.
 */
public class ImportResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
