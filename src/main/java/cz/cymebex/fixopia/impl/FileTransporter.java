/*
 * Saves a report to disk instead of sending it: it builds the same kind of subject, HTML body and
 * XML as the mail path, has MailUtil assemble the MIME message, and writes that message into a new
 * file in the configured directory. Failures inside the try block, a missing directory property
 * included, are caught and logged rather than thrown, and isOnline reports false.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.Attachment;
import cz.cymebex.fixopia.FixopiaArgs;
import cz.cymebex.fixopia.FixopiaComponent;
import cz.cymebex.fixopia.FixopiaTransporter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Locale;

import javax.mail.Message;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileTransporter implements FixopiaTransporter {

    private static final transient Log log = LogFactory.getLog(FileTransporter.class.getName());

    public void send(final FixopiaComponent fixopia, final FixopiaArgs args, final Attachment[] attachs, boolean isUserDescription) {
        if (log.isDebugEnabled()) {
            log.debug("send(" + fixopia + "," + args + "," + attachs + ","
                    + isUserDescription + ")");
        }
        try {
            final InetAddress addr = InetAddress.getLocalHost();
            final String hostname = addr.getHostName();
            String instName = fixopia.getProperties().getProperty("fixopia.installation");
            // A missing or blank installation name falls back to the local host name.
            if (instName == null || instName.trim().isEmpty()) {
                instName = hostname;
            }
            // Example: project demo, version 1.2, a user description and installation lab give
            // "[DEMO 1.2] Fixopia user error report - lab"; this subject carries no identifier.
            String subject = "["
                    + fixopia.getProjectName().toUpperCase(Locale.US)
                    + " "
                    + fixopia.getProjectVersion()
                    + "] Fixopia ";
            if (isUserDescription) {
                subject += "user ";
            }
            subject += "error report - " + instName;
            final String content = fixopia.toHtml(args);
            final String xml = fixopia.toXML(args);
            final MailUtil mailUtil = new MailUtil(fixopia.getProperties(), fixopia.getProjectName(), subject, content,xml, attachs);
            final Message createdMessage = mailUtil.createMessage();
            // An unset directory property makes new File(null) throw NullPointerException, which
            // the outer catch logs.
            final String directory = fixopia.getProperties().getProperty("fixopia.file.directory");
            final File dir = new File(directory);
            dir.mkdirs();
            // createTempFile picks a unique name of the form fixopia-<random>.mail, so reports do
            // not overwrite each other; if mkdirs could not create the directory, this throws
            // IOException.
            final File f = File.createTempFile("fixopia-", ".mail", dir);
            final FileOutputStream os = new FileOutputStream(f);
            try {
                createdMessage.writeTo(os);
            } finally {
                // Closing in finally releases the file handle even when writeTo fails.
                os.close();
            }
        } catch (Throwable e) {
            log.error("exception: " + e.getMessage(), e);
        }
    }

    public boolean isOnline() {
        return false;
    }
}
