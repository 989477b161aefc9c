/*
 * Unchecked exception that carries only a message and is raised when a license group cannot be
 * found.
 */
package cz.talretro.service.exception;

/**
 * Skupina licenci nebyla nalezena.
 */
public class LicenseGroupNotFoundException extends RuntimeException {

    private static final long serialVersionUID = -240802167625877273L;

    public LicenseGroupNotFoundException(String message) {
        super(message);
    }

}
