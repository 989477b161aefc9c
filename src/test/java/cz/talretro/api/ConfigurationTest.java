/*
 * Checks the server settings objects against small Properties sets. CloudConfig takes an
 * instance's own keys before the server-wide cloud.* keys, ServerAuthConf accepts a user by
 * password and by URL, SmtpConf turns its fields into JavaMail properties, and ForceHttps parses a
 * mode name. Each test builds its input with props and asserts on the resulting getters or on a
 * thrown IllegalArgumentException.
 */
package cz.talretro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/**
 * CloudConfig, ServerAuthConf, SmtpConf and ForceHttps: the server's settings.
 */
public class ConfigurationTest {

	/**
	 * Builds Properties from alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException when it reads the value for the last key.
	 */
	private static Properties props(String... keyValues) {
		Properties props = new Properties();
		for (int i = 0; i < keyValues.length; i += 2) {
			props.setProperty(keyValues[i], keyValues[i + 1]);
		}
		return props;
	}

	@Test
	public void cloudConfigTakesCloudSettingsBeforeTheServersOwn() {
		// The server-wide keys carry the cloud. prefix; the host here is overridden by the
		// instance set below, while the port comes only from here.
		Properties server = props("cloud.couchdb.host", "db.local", "cloud.couchdb.port", "5984", "cloud.couchdb.username",
				"admin", "cloud.couchdb.password", "heslo", "cloud.couchdb.centralServerDatabase", "central",
				"cloud.migrateData.hosts", " a  b ");
		// An instance.hardcoded value of a single blank is expected to give a multi-instance
		// config.
		CloudConfig config = CloudConfig.create(props("couchdb.host", "couch.example", "instance.hardcoded", " "), server);
		assertEquals("couch.example", config.getCouchdbHost());
		assertEquals(5984, config.getCouchdbPort());
		assertTrue(config.isMultiInstance());
		// The value " a  b " splits on whitespace into exactly two hosts, with no empty entries
		// from the doubled or outer spaces.
		assertArrayEquals(new String[] { "a", "b" }, config.getMigrateDataHosts());
		assertTrue(config.isProactiveAuthSessionSync());
		// With disabled=true, create returns null instead of a config.
		assertNull(CloudConfig.create(props("disabled", "true"), server));
		// Each of these instance sets must make create throw IllegalArgumentException: a
		// non-numeric port, and migrateData=true.
		for (Properties bad : new Properties[] { props("couchdb.port", "x"), props("migrateData", "true") }) {
			try {
				CloudConfig.create(bad, server);
				fail("accepted " + bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void serverAuthAcceptsItsUserOnItsUrlsOnly() {
		ServerAuthConf conf = new ServerAuthConf("server", "dlouhe-heslo-123");
		// The same credentials pass on /status.json only when the last argument is true, pass on a
		// company URL only when it is false, and never pass for a null URL.
		assertTrue(conf.authenticate("server", "dlouhe-heslo-123", "/status.json", true));
		assertTrue(conf.authenticate("server", "dlouhe-heslo-123", "/c/firma/faktura-vydana", false));
		assertFalse(conf.authenticate("server", "dlouhe-heslo-123", "/c/firma/faktura-vydana", true));
		assertFalse(conf.authenticate("server", "spatne-heslo-123", "/status.json", true));
		assertFalse(conf.authenticate("server", "dlouhe-heslo-123", null, false));
		try {
			// A 6-character password such as kratke is refused by the constructor, while the
			// 16-character one above is accepted.
			new ServerAuthConf("server", "kratke");
			fail("accepted a short password");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void smtpSettingsBecomeJavaMailProperties() {
		// TLS with an authenticator adds the two starttls keys and mail.smtp.auth to host, port
		// and from.
		Properties tls = new SmtpConf("smtp.local", "587", "info@firma.cz", SmtpConf.EncryptionMode.TLS, new SmtpAuthenticator())
				.asJavaMailProperties();
		assertEquals(props("mail.smtp.host", "smtp.local", "mail.smtp.port", "587", "mail.smtp.from", "info@firma.cz",
				"mail.smtp.starttls.required", "true", "mail.smtp.starttls.enable", "true", "mail.smtp.auth", "true"), tls);
		// SSL with a blank port and no authenticator leaves out the port and auth keys and adds
		// only the SSL socket factory class.
		Properties ssl = new SmtpConf("smtp.local", " ", "info@firma.cz", SmtpConf.EncryptionMode.SSL, null).asJavaMailProperties();
		assertEquals(props("mail.smtp.host", "smtp.local", "mail.smtp.from", "info@firma.cz", "mail.smtp.socketFactory.class",
				"javax.net.ssl.SSLSocketFactory"), ssl);
	}

	@Test
	public void forceHttpsIsReadIgnoringCase() {
		// from matches names ignoring case; YES counts as enabled and null as disabled.
		assertEquals(ForceHttps.REDIRECT, ForceHttps.from("Redirect"));
		assertTrue(ForceHttps.from("YES").isEnabled());
		assertFalse(ForceHttps.from(null).isEnabled());
	}
}
