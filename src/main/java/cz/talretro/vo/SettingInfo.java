package cz.talretro.vo;

import java.io.Serializable;

/**
 * Used here only as a type of the server's connector.
 */
public class SettingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
