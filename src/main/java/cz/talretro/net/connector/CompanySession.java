package cz.talretro.net.connector;

import java.io.Serializable;

/**
 * A session of a company on the server; used here only as a type.
 */
public class CompanySession implements Serializable {

    private static final long serialVersionUID = 1L;
}
