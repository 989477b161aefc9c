package cz.talretro.util;

import cz.talretro.WSApplicationRTException;

/**
 * The licence does not include what was asked for.
 */
public class PaymentRequiredException extends WSApplicationRTException {

    public PaymentRequiredException(String message) {
        super(message);
    }
}
