/*
 * Assembles a JavaMail message for a report from configuration properties: sender, a recipient
 * derived from the project name, subject, HTML body, optional attachments and an optional
 * gzip-compressed XML part. The constructor only stores its inputs; createMessage does the work
 * and builds a new session and message on each call. The nested DataSource classes adapt an XML
 * string, a message and an Attachment for JavaMail's DataHandler, and each returns null from
 * getOutputStream.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.Attachment;
import cz.cymebex.svninfo.SVNInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates mail, using given parameters.
 */
public class MailUtil {
    private static final transient Log log = LogFactory.getLog(MailUtil.class.getName());

    /**
     * Stays null when the constructor gets null; createMessage checks for both null and empty.
     */
    private Attachment[] attachments;

    /**
     * Null when no XML was given, in which case the message has no XML part.
     */
    private DataSource xml;

    private final String subject;

    private final String content;

    private final Properties props;

    private final String projectName;

    /**
     * Ctor
     * @param props properties
     * @param project name of the project
     * @param subject subject of the mail
     * @param content content
     * @param xml XML representation
     * @param attachments list of attachments
     */
    public MailUtil(final Properties props, final String project, final String subject,
            final String content, final String xml, final Attachment[] attachments) {
        if (log.isTraceEnabled()) {
            log.trace("MailUtil(" + props + "," + project + "," + subject
                    + "," + content + "," + xml + "," + attachments + ")");
        }
        this.props = props;
        this.subject = subject;
        this.content = content;
        projectName = project;
        // Only wraps the string; compression happens when JavaMail reads the part.
        if (xml != null) {
            this.xml = new XMLDataSource(xml);
        }
        if (attachments != null) {
            this.attachments = attachments;
        }
    }

    /**
     * Compresses the UTF-8 bytes of the XML on every getInputStream call and returns a fresh
     * stream, so the part can be read more than once.
     */
    static class XMLDataSource implements DataSource {
        private static final transient Log log = LogFactory.getLog(XMLDataSource.class.getName());

        XMLDataSource(String xml) {
            this.xml = xml;
        }

        String xml;

        public String getContentType() {
            return "application/x-gzip";
        }

        public InputStream getInputStream() throws IOException {
            if (log.isTraceEnabled()) {
                log.trace("getInputStream()");
            }
            final ByteArrayOutputStream out =
                    new ByteArrayOutputStream();
            final GZIPOutputStream gzout = new GZIPOutputStream(out);
            final byte[] b = this.xml.getBytes("utf-8");
            gzout.write(b);
            // Closing the gzip stream writes its trailer before the bytes are taken; without it
            // the archive would be cut short.
            gzout.close();
            return new ByteArrayInputStream(out.toByteArray());
        }

        public String getName() {
            return "fixopia.xml.gz";
        }

        public OutputStream getOutputStream() throws IOException {
            return null;
        }
    }

    /**
     * Exposes a message's content stream as a text/html source named message.eml.
     */
    static class MessageDataSource implements DataSource {
        private static final transient Log log = LogFactory
                .getLog(MessageDataSource.class.getName());

        MessageDataSource(Message msg) {
            if (log.isTraceEnabled()) {
                log.trace("MessageDataSource(" + msg + ")");
            }
            assert msg != null : "Msg can't be null";
            this.msg = msg;
        }

        Message msg;

        public String getContentType() {
            return "text/html";
        }

        public InputStream getInputStream() throws IOException {
            try {
                return msg.getInputStream();
            } catch (MessagingException e) {
                // DataSource allows only IOException here, so the MessagingException is wrapped
                // with its cause.
                throw new IOException(e.toString(), e);
            }
        }

        public String getName() {
            return "message.eml";
        }

        public OutputStream getOutputStream() throws IOException {
            return null;
        }
    }

    /**
     * attachment datasource
     */
    public static class AttachmentDataSource implements DataSource {
        private static final transient Log log = LogFactory.getLog(AttachmentDataSource.class.getName());

        /**
         * ctor
         * @param attach attachment
         */
        public AttachmentDataSource(final Attachment attach) {
            if (log.isTraceEnabled()) {
                log.trace("AttachmentDataSource(" + attach + ")");
            }
            // The assert runs only with assertions enabled; createMessage skips null entries
            // before building this source.
            assert attach != null : "attach can't be null";
            this.attach = attach;
        }

        /**
         * attachment
         */
        Attachment attach;

        /** {@inheritDoc} */
        public String getContentType() {
            return attach.getContentType();
        }

        /** {@inheritDoc} */
        public InputStream getInputStream() throws IOException {
            return attach.getInputStream();
        }

        /** {@inheritDoc} */
        public String getName() {
            return attach.getName();
        }

        /** {@inheritDoc} */
        public OutputStream getOutputStream() throws IOException {
            return null;
        }
    }

    /**
     * Creates mail message
     * @return constructed message
     * @throws MessagingException
     */
    public Message createMessage() throws MessagingException {
        if (log.isTraceEnabled()) {
            log.trace("createMessage()");
        }
        // getInstance builds a new session from props, and Transport.send later uses that
        // session's settings.
        Session mailSession = Session.getInstance(props, null);
        mailSession.setDebug(false);
        final Message msg = new MimeMessage(mailSession);
        // Adds a header naming the library version read through SVNInfo.
        msg
                .addHeader("X-Generated-by", "CymeBex fixopia/"
                        + SVNInfo.fetchVersion("cymebex-fixopia"));
        msg.setFrom(new InternetAddress(props.getProperty("fixopia.from")));
        // The recipient is prefix + lower-cased project name + suffix; project Demo with prefix P
        // and suffix S gives PdemoS, and an unset prefix or suffix appears as the text null.
        msg.setRecipient(Message.RecipientType.TO, new InternetAddress(props
                .getProperty("fixopia.to_prefix")
                + projectName.toLowerCase(Locale.US)
                + props.getProperty("fixopia.to_suffix")));
        msg.setSentDate(new Date());
        msg.setSubject(subject);
        // Part order: HTML body first, then attachments in array order, then the XML.
        final Multipart mp = new MimeMultipart();
        final MimeBodyPart text = new MimeBodyPart();
        text.setContent(content, "text/html; charset=UTF-8; format=flowed");
        mp.addBodyPart(text);

        if (attachments != null && attachments.length > 0) {
            for (Attachment attachment : attachments) {
                // Null entries are skipped, so an array with gaps is accepted.
                if (attachment != null) {
                    final MimeBodyPart part = new MimeBodyPart();
                    part.setDataHandler(new DataHandler(
                            new AttachmentDataSource(attachment)));
                    part.setFileName(attachment.getName());
                    mp.addBodyPart(part);
                }
            }
        }

        if (xml != null) {
            final MimeBodyPart part = new MimeBodyPart();
            // The XML part is named fixopia.xml.gz with type application/x-gzip, both taken from
            // XMLDataSource.
            part.setDataHandler(new DataHandler(xml));
            part.setFileName(xml.getName());
            mp.addBodyPart(part);
        }

        msg.setContent(mp);
        return msg;
    }
}
