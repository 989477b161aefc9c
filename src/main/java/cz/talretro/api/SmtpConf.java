/*
 * Immutable SMTP settings that asJavaMailProperties turns into JavaMail session properties. The
 * constructor requires a host and a default sender and maps a null encryption mode to NONE. The
 * port and the authenticator are optional.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public final class SmtpConf implements Serializable {

	private static final long serialVersionUID = -2833104146776509459L;

	public static enum EncryptionMode {
		NONE, STARTTLS, TLS, SSL
	}

	private final String host;
	private final String port;
	private final EncryptionMode encryptionMode;
	private final String defaultFrom;
	private final SmtpAuthenticator authenticator;

	public SmtpConf(String host, String port, String defaultFrom,
			EncryptionMode encryption, SmtpAuthenticator auth) {
		if (host == null) {
			throw new IllegalArgumentException("SMTP host must be set");
		}
		if (defaultFrom == null) {
			throw new IllegalArgumentException("SMTP default From must be set");
		}
		this.host = host;
		this.port = port;
		this.encryptionMode = encryption == null ? EncryptionMode.NONE
				: encryption;
		this.defaultFrom = defaultFrom;
		this.authenticator = auth;
	}

	public Properties asJavaMailProperties() {
		Properties result = new Properties();
		result.put("mail.smtp.host", host);
		if (StringUtils.isNotBlank(port)) {
			result.put("mail.smtp.port", port);
		}
		result.put("mail.smtp.from", defaultFrom);
		// TLS deliberately falls through into STARTTLS, so it sets both starttls.required and
		// starttls.enable. For example, TLS with port "587" yields host, port, from and both
		// starttls keys.
		switch (encryptionMode) {
		case NONE:
			break;
		case TLS:
			result.put("mail.smtp.starttls.required", "true");
			// TLS also enables STARTTLS
		case STARTTLS:
			result.put("mail.smtp.starttls.enable", "true");
			break;
		// SSL instead sets an SSL socket factory; the socket factory port is added only when a
		// non-blank port is given.
		case SSL:
			result.put("mail.smtp.socketFactory.class",
					"javax.net.ssl.SSLSocketFactory");
			if (StringUtils.isNotBlank(port)) {
				result.put("mail.smtp.socketFactory.port",port);
			}
			break;
		}
		// Only the auth flag is set here; the authenticator object itself is exposed separately
		// through getAuthenticator.
		if (authenticator != null) {
			result.put("mail.smtp.auth", "true");
		}
		return result;
	}

	public SmtpAuthenticator getAuthenticator() {
		return authenticator;
	}

	public String getDefaultFrom() {
		return defaultFrom;
	}

}
