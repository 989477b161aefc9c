/*
 * Delivers a report by HTTP POST: the MIME message the mail path would send is built, serialized
 * into memory and uploaded as a multipart form together with project name and version, report id,
 * protocol version and library version. Each of up to three attempts rebuilds the message and a
 * fresh client from the component's properties; an attempt that completes the request ends the
 * loop whatever the status, while any throwable is logged and starts the next attempt. After three
 * failed attempts send returns without throwing.
 */
package cz.cymebex.fixopia.impl;

import cz.cymebex.fixopia.Attachment;
import cz.cymebex.fixopia.FixopiaArgs;
import cz.cymebex.fixopia.FixopiaComponent;
import cz.cymebex.fixopia.FixopiaTransporter;
import cz.cymebex.svninfo.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.Locale;

import javax.mail.Message;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HttpTransporter implements FixopiaTransporter {
    static {
        // Runs once when the class loads and registers the fixopiahttps scheme with
        // commons-httpclient for the whole JVM, defaulting to port 443; URLs built below with the
        // fixopia prefix resolve through it.
        Protocol.registerProtocol("fixopiahttps", new Protocol("fixopiahttps", (ProtocolSocketFactory) new StrictSSLProtocolSocketFactory(false), 443));
    }

    /**
     * Form field names and the scheme prefix used in each upload.
     */
    public static final String PARAM_FIXOPIA_VERSION = "fixopiaVersion";

    public static final String PARAM_FIXOPIA_PROTOCOL = "fixopiaProtocol";

    public static final String PARAM_PROJECT_VERSION = "projectVersion";

    public static final String PARAM_PROJECT_NAME = "projectName";

    public static final String PART_MESSAGEEML = "message.eml";

    public static final String PART_MESSAGE = "message";

    public static final String PART_UNIQUE_ID = "uniqueId";

    public static final String PROTOCOL_FIXOPIA = "fixopia";

    private static final transient Log log = LogFactory.getLog(HttpTransporter.class.getName());

    public void send(final FixopiaComponent fixopia, final FixopiaArgs args, final Attachment[] attachs, boolean isUserDescription) {
        for (int i = 0; i < 3; i++) {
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
                // Unlike the file transporter, this subject also ends with the identifier's string
                // form in brackets.
                subject += "error report - " + instName + " [" + args.getIdentifier() + "]";
                final String content = fixopia.toHtml(args);
                final String xml = fixopia.toXML(args);
                final MailUtil mailUtil = new MailUtil(fixopia.getProperties(), fixopia.getProjectName(), subject, content, xml, attachs);
                final Message createdMessage = mailUtil.createMessage();
                // The whole serialized message is held in memory and later becomes the file part
                // of the form.
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                createdMessage.writeTo(out);

                // A new client and connection manager are created per attempt and not reused.
                final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

                final String proxyHost = (String) fixopia.getProperties()
                        .get("fixopia.http.proxy.host");
                // A proxy is set only for a non-blank host; its port is then required, since
                // Integer.valueOf on a missing port throws NumberFormatException, which fails the
                // attempt.
                if (proxyHost != null && proxyHost.trim().length() > 0) {
                    client.getHostConfiguration().setProxy(proxyHost,
                            Integer.valueOf((String) fixopia.getProperties()
                                    .get("fixopia.http.proxy.port")));
                    final String proxyUser = (String) fixopia.getProperties()
                            .get("fixopia.http.proxy.user");
                    // Proxy credentials are added only for a non-blank user and, with
                    // AuthScope.ANY, apply to any host and realm.
                    if (proxyUser != null && proxyUser.trim().length() > 0) {
                        client.getState().setProxyCredentials(
                                AuthScope.ANY,
                                new UsernamePasswordCredentials(proxyUser,
                                        (String) fixopia.getProperties().get(
                                                "fixopia.http.proxy.password")));
                    }
                }

                // A 30000 ms connect timeout; the retry handler adds library-level retries inside
                // each outer attempt.
                client.getHttpConnectionManager().getParams()
                        .setConnectionTimeout(30000);
                client.getParams().setParameter(
                        "http.method.retry-handler",
                        new DefaultHttpMethodRetryHandler());
                final String address = fixopia.getProperties().getProperty("fixopia.transporter.url");

                final String projectName = fixopia.getProjectName();
                final String projectVersion = fixopia.getProjectVersion();
                final String fixopiaProtocolVersion = fixopia.getFixopiaProtocolVersion();
                final VersionInfo versionInfo = fixopia.getFixopiaVersion();
                // A missing library version is sent as unknown.
                final String fixopiaVersion = versionInfo == null ? "unknown"
                        : versionInfo.getVersion();

                // Prefixing joins onto the scheme: a configured URL starting with https becomes
                // fixopiahttps, the scheme registered above.
                final PostMethod post = new PostMethod(PROTOCOL_FIXOPIA + address);
                // The serialized message goes as a file part named message with file name
                // message.eml, after five plain string fields.
                final Part[] parts = {
                        new StringPart(PARAM_PROJECT_NAME, projectName),
                        new StringPart(PARAM_PROJECT_VERSION, projectVersion),
                        new StringPart(PART_UNIQUE_ID, args.getIdentifier()
                                .getId()),
                        new StringPart(PARAM_FIXOPIA_PROTOCOL,
                                fixopiaProtocolVersion),
                        new StringPart(PARAM_FIXOPIA_VERSION, fixopiaVersion),
                        new FilePart(PART_MESSAGE, new ByteArrayPartSource(
                                PART_MESSAGEEML, out.toByteArray())) };
                post.setRequestEntity(new MultipartRequestEntity(parts, post
                        .getParams()));

                try {
                    // Only status 200 counts as delivered; any other status logs the response
                    // body.
                    int statusCode = client.executeMethod(post);
                    if (statusCode != 200) {
                        String response = post.getResponseBodyAsString();
                        log.error("Can't deliver fixopia: " + response);
                    }
                } finally {
                    // Releases the connection even when executeMethod throws.
                    post.releaseConnection();
                }
                // Reached after any completed request, so a non-200 reply also stops the attempts.
                break;
            } catch (Throwable e) {
                // Catches Throwable, Errors included, so a failure only costs one attempt.
                log.error("exception: " + e.getMessage(), e);
            }
        }
    }

    public boolean isOnline() {
        return true;
    }
}
