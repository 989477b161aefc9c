/*
 * Runnable that builds a report message through MailUtil and sends it with JavaMail Transport, one
 * send at a time across all instances. The message is built before a permit is taken, the permit
 * is released even when sending fails, and MessagingException is logged rather than thrown.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.Attachment;

import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class SendIt implements Runnable {
    private static final transient Log log = LogFactory.getLog(SendIt.class.getName());

    /**
     * One fair permit: sends run one after another, with waiting threads served in arrival order.
     */
    private static final transient Semaphore sendSemaphore = new Semaphore(1, true);

    private final MailUtil mailUtil;

    public SendIt(final Properties props, final String projectName, final String subject,
            final String content, final String xml, final Attachment[] attachments) {
        // The MailUtil is created on the constructing thread; the message itself is built in run.
        mailUtil = new MailUtil(props, projectName, subject, content, xml, attachments);
    }

    public void run() {
        try {
            final Message msg = mailUtil.createMessage();
            try {
                sendSemaphore.acquire();
            } catch (InterruptedException e) {
                log.error(e, e);
                // the send still waits for its permit, and the thread keeps its interrupt
                sendSemaphore.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
            try {
                Transport.send(msg);
            } finally {
                sendSemaphore.release();
            }
            // Logged only after Transport.send returns without error.
            log.info("An E-mail has been sent to " + Arrays.toString(msg.getAllRecipients()));
        } catch (MessagingException e) {
            log.error("Error during send", e);
        }
    }
}
