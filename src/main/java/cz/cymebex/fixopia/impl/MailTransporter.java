/*
 * Sends a report as e-mail in the background: the subject, HTML and XML are built on the caller's
 * thread, handed to SendIt and run on a new low-priority thread, and a shutdown hook waits up to
 * SEND_WAIT_MS for that thread. send does not wait for delivery; failures while preparing are
 * logged here, delivery failures by SendIt.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.Attachment;
import cz.cymebex.fixopia.FixopiaArgs;
import cz.cymebex.fixopia.FixopiaComponent;
import cz.cymebex.fixopia.FixopiaTransporter;

import java.net.InetAddress;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailTransporter implements FixopiaTransporter {

    private static final transient Log log = LogFactory.getLog(MailTransporter.class.getName());

    /** How long exit waits for a report still being sent. */
    private static final long SEND_WAIT_MS = 60000;

    /** {@inheritDoc} */
    public void send(FixopiaComponent fixopia, FixopiaArgs args, Attachment[] attachs, boolean isUserDescription) {
        if (log.isTraceEnabled()) {
            log.trace("send(" + fixopia + "," + args + "," + attachs + ","
                    + isUserDescription + ")");
        }
        try {
            final InetAddress addr = InetAddress.getLocalHost();
            final String hostname = addr.getHostName();
            String instName = fixopia.getProperties().getProperty("fixopia.installation");
            if (instName == null || instName.trim().isEmpty()) {
                instName = hostname;
            }
            String subject = "["
                    + fixopia.getProjectName().toUpperCase(Locale.US)
                    + " "
                    + fixopia.getProjectVersion()
                    + "] Fixopia ";
            if (isUserDescription) {
                subject += "user ";
            }
            // Example: project demo, version 1.2, no user description and installation lab give
            // "[DEMO 1.2] Fixopia error report - lab" followed by the identifier in brackets.
            subject += "error report - " + instName + " [" + args.getIdentifier() + "]";
            final String content = fixopia.toHtml(args);
            final String xml = fixopia.toXML(args);
            // Rendering happens before the thread starts, so the background thread only sees
            // finished strings and the attachment array, not args.
            final Runnable sendIt = new SendIt(fixopia.getProperties(), fixopia.getProjectName(), subject, content, xml, attachs);
            final Thread t = new Thread(sendIt);
            t.setName("fixopiaThread");
            t.setPriority(Thread.MIN_PRIORITY);
            // A non-daemon thread keeps the JVM alive until the mail has been sent, and System.exit
            // waits for it in a shutdown hook, so a report made just before exit is not lost.
            t.setDaemon(false);
            t.start();
            // Each call registers one more hook, which waits at most 60000 ms and then lets
            // shutdown continue; if shutdown has already begun, addShutdownHook throws
            // IllegalStateException, which the catch below logs.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    try {
                        // An interrupt ends the wait early and is ignored.
                        t.join(SEND_WAIT_MS);
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        } catch (Throwable e) {
            log.error("exception catched on fixopia message send:" + e.getMessage(), e);
        }
    }

    /** {@inheritDoc} */
    public boolean isOnline() {
        return true;
    }
}
