package cz.talretro.vo;

import cz.talretro.service.WSBusinessException;

/**
 * A property or name that is not known.
 */
public class UnknownPropertyException extends WSBusinessException {

    public UnknownPropertyException(String message) {
        super(message);
    }
}
