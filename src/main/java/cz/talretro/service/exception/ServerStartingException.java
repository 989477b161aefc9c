package cz.talretro.service.exception;

import java.rmi.RemoteException;

/**
 * Vyjimka, ktera indikuje, ze server je ve fazi uvodni inicializace.
 */
public class ServerStartingException extends RemoteException {

    /**
     * Being a RemoteException, it travels through RMI signatures that already declare that type.
     */
    private static final long serialVersionUID = -2902713698634870830L;

}
