package cz.talretro.vo.license;

import java.io.Serializable;

/**
 * Used here only as a type of the server's connector.
 */
public class LicenseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
