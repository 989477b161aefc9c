/*
 * Serializable header of a summation group. Its id, message and type are fixed at construction,
 * and only the type has a getter.
 */
package cz.talretro.api;

import java.io.Serializable;

/**
 * Hlavicka sumacni skupiny.
 */
public class SumaceHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String msg;
    private final String type;

    public SumaceHeader(String id, String msg, String type) {
        this.id = id;
        this.msg = msg;
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
