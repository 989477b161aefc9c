/*
 * Contract for sending one message string. IMPLEMENTATION_CLASS_NAME is this interface's fully
 * qualified name with "Impl" appended.
 */
package cz.talretro.service.mail;

/**
 * Prostá poštovní služba.
 */
public interface ServerMailer {

    public static final String IMPLEMENTATION_CLASS_NAME = ServerMailer.class.getName() + "Impl";

    /**
     * Odeslání zprávy.
     */
    public void send(String msg) throws MailException;

}
