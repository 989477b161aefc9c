/*
 * Tests certificate fingerprints, TLSA records and the reading of a certificate chain.
 * makeCertificate runs once: it starts an HTTPS StubServer whose folder holds server.crt and
 * truststore.p12, loads the certificate, and captures the output of the JDK's keytool -printcert.
 * The fingerprint and TLSA tests compare the helpers' results with the hex that keytool prints,
 * and the last test reads the chain from a real handshake with the server, which stop closes after
 * the class.
 */
package cz.talretro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cz.talretro.StubServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * TLSATool and CertificateFingerprintHelper on a certificate made here with keytool (by the
 * stand-in of stubs/HttpsStubs.java, which also serves it).
 */
public class ClientToolsTest {

	/**
	 * A ClassRule, so one folder lasts for all tests of the class and is removed afterwards.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static StubServer server;
	private static X509Certificate certificate;
	private static String keytoolFingerprints;

	@BeforeClass
	public static void makeCertificate() throws Exception {
		server = StubServer.https(tmp.newFolder("tls"), "load", "admin", "secret");
		File crt = new File(server.dir, "server.crt");
		try (InputStream in = new FileInputStream(crt)) {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		}
		// keytool is taken from the running JDK's bin folder; stderr is merged into stdout, and
		// the output is read fully before waitFor, so the process cannot block on a full pipe.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-printcert", "-file", crt.getPath()).redirectErrorStream(true).start();
		keytoolFingerprints = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		keytool.waitFor();
	}

	@AfterClass
	public static void stop() {
		server.close();
	}

	/**
	 * Returns the colon-separated upper-case hex that follows SHA1: or SHA256: in keytool's
	 * output; if there is no match, group throws IllegalStateException.
	 */
	private static String keytool(String algorithm) {
		Matcher m = Pattern.compile(algorithm + ": ([0-9A-F:]+)").matcher(keytoolFingerprints);
		m.find();
		return m.group(1);
	}

	@Test
	public void fingerprintsMatchKeytools() throws Exception {
		// Without a separator argument the SHA-1 fingerprint has keytool's colon form and passing
		// null gives bare hex; for the public key, 20 bytes as two hex digits each plus 19 colons
		// make 59 characters.
		assertEquals(keytool("SHA1"), CertificateFingerprintHelper.getSha1Fingerprint(certificate));
		assertEquals(keytool("SHA1").replace(":", ""), CertificateFingerprintHelper.getSha1Fingerprint(certificate, null));
		assertEquals(59, CertificateFingerprintHelper.getSha1Fingerprint(certificate.getPublicKey()).length());
	}

	@Test
	public void tlsaRecordsAreReadWrittenAndComputed() {
		// Selector 0 and matching type 1 parse to the full certificate and SHA-256, so computeHex
		// must reproduce keytool's SHA-256 in lower case.
		TLSATool.TLSA tlsa = TLSATool.parseTLSA("3 0 1 " + keytool("SHA256").replace(":", "").toLowerCase());
		assertEquals(TLSATool.Selector.certificate, tlsa.selector);
		assertEquals(TLSATool.MType.sha256, tlsa.mtype);
		assertEquals(tlsa.hex, TLSATool.computeHex(certificate, tlsa));
		// printTLSA writes usage 1 followed by the given hex, even though the parsed record had
		// usage 3.
		assertEquals("1 0 1 " + tlsa.hex, TLSATool.printTLSA(tlsa, tlsa.hex));
		TLSATool.TLSA key = TLSATool.parseTLSA("3 1 2 x");
		// Selector 1 with type 2 gives 128 hex digits, that is 64 bytes, and the x given in the
		// record does not affect computeHex.
		assertEquals(128, TLSATool.computeHex(certificate, key).length());
		// A record with only three fields yields null.
		assertNull(TLSATool.parseTLSA("3 1 1"));
	}

	@Test
	public void certificateChainOfALiveSession() throws Exception {
		// The client trusts only the entries of the store the server wrote (password changeit), so
		// the handshake succeeds without the JDK's default trust store.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(server.dir, "truststore.p12"))) {
			store.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trust.getTrustManagers(), null);
		try (SSLSocket socket = (SSLSocket) ssl.getSocketFactory().createSocket("localhost", server.port)) {
			socket.startHandshake();
			X509Certificate[] chain = CertificateFingerprintHelper.getCertChain(socket.getSession());
			// The session's chain holds a single certificate, equal to the one read from
			// server.crt.
			assertEquals(1, chain.length);
			assertEquals(certificate, chain[0]);
		}
	}
}
