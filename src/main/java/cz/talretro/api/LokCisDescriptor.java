package cz.talretro.api;

import java.io.Serializable;

/**
 * One value of a local code table of a property.
 */
public class LokCisDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
