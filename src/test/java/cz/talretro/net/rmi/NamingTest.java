/*
 * Exercises Naming's remote lookups over HTTPS against two mini-rmi StubServers, A and B, started
 * in one folder whose truststore.p12 the client loads. NingConnector is the Connector handed to
 * Naming: it posts the request bytes with an AsyncHttpClient that trusts that store, either
 * blocking for the response body or returning a Future. startServers must run before any test, and
 * stopServers closes both servers and the client. The tests cover a single lookup, an exception
 * thrown on the server, merging the answers of several servers when one port has no listener, and
 * lookup of a nested interface.
 */
package cz.talretro.net.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ning.http.client.AsyncHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.Response;

import cz.talretro.StubServer;
import cz.talretro.client.KonektorAuthenticator;
import cz.talretro.net.connector.TalreTroConnector;
import cz.talretro.service.WSNotAuthorizedException;
import cz.talretro.vo.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Remote calls through Naming against two stand-ins of the mini-rmi endpoint (stubs/MiniRmiStub.java),
 * with the caller's Connector written on the ning client.
 */
public class NamingTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static StubServer first;
	private static StubServer second;
	/**
	 * Typed as the Connector interface that Naming takes; stopServers casts it back to reach the
	 * client.
	 */
	private static Connector connector;

	/** The transport a caller hands in. */
	static class NingConnector implements Connector {
		/**
		 * One client serves the whole class and is closed in stopServers.
		 */
		final AsyncHttpClient client;

		/**
		 * Loads the PKCS12 store (password changeit) and builds a TLS context trusting only its
		 * entries, so the stub servers' certificate is accepted.
		 */
		NingConnector(File truststore) throws Exception {
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(truststore)) {
				store.load(in, "changeit".toCharArray());
			}
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, trust.getTrustManagers(), null);
			client = new AsyncHttpClient(new AsyncHttpClientConfig.Builder().setSSLContext(ssl).build());
		}

		public byte[] getPostConnection(String registryURL, byte[] data) throws IOException {
			try {
				// Blocks on the future; an ExecutionException is rethrown as an IOException
				// carrying its underlying cause, so callers see only IOException.
				return client.preparePost(registryURL).setBody(data).execute().get().getResponseBodyAsBytes();
			} catch (InterruptedException | ExecutionException e) {
				throw new IOException(e.getCause());
			}
		}

		/**
		 * Does not wait: the handler receives the response, and the returned Future completes with
		 * it.
		 */
		public Future<Response> getPostConnectionAsync(String registryURL, byte[] data, AsyncHandler<Response> handler) {
			return client.preparePost(registryURL).setBody(data).execute(handler);
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		File dir = tmp.newFolder("rmi");
		first = StubServer.miniRmi(dir, "A", "admin", "secret");
		second = StubServer.miniRmi(dir, "B", "admin", "secret");
		connector = new NingConnector(new File(dir, "truststore.p12"));
	}

	@AfterClass
	public static void stopServers() {
		first.close();
		second.close();
		((NingConnector) connector).client.close();
	}

	/**
	 * Binds an ephemeral port and closes it at once, so the returned port most likely has no
	 * listener when the test uses it.
	 */
	private static String closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	@Test
	public void lookupCallsTheServersConnector() throws Exception {
		// The returned proxy sends its calls to server A, whose version string is A.
		TalreTroConnector server = Naming.lookup(connector, "localhost", String.valueOf(first.port), TalreTroConnector.class,
				Naming.DEFAULT_SHORT);
		assertEquals("A", server.getServerInfo().getServerVersion());
		assertEquals("admin", server.authentificateUser(new KonektorAuthenticator("admin", "secret")).getUser());
	}

	@Test
	public void serverExceptionComesBackAsItsOwnType() throws Exception {
		TalreTroConnector server = Naming.lookup(connector, "localhost", String.valueOf(first.port), TalreTroConnector.class,
				Naming.DEFAULT_SHORT);
		try {
			// A wrong password makes the server throw, and the proxy rethrows that exception with
			// its own type rather than a generic remote exception.
			server.authentificateUser(new KonektorAuthenticator("admin", "wrong"));
			fail("authenticated with a wrong password");
		} catch (WSNotAuthorizedException expected) {
		}
	}

	@Test(timeout = 30000)
	public void lookupMultipleMergesTheListsOfTheServersThatAnswer() throws Exception {
		// The middle port has no server; lookupMultiple must still return the answers of A and B,
		// and the 30-second timeout stops the test if a call never returns.
		final String[] ports = { String.valueOf(first.port), closedPort(), String.valueOf(second.port) };
		TalreTroConnector servers = Naming.lookupMultiple(connector, new RemoteStubMultiple.FillUrls() {
			// Called to fill both lists, one entry each per port: the registry URL under
			// MINI_RMI_PREFIX, and the object URL with the connector's NAME appended.
			public void filUrls(List<String> remoteUrls, List<String> objectUrls) {
				for (String port : ports) {
					remoteUrls.add("https://localhost:" + port + "/" + Naming.MINI_RMI_PREFIX + "/");
					objectUrls.add("https://localhost:" + port + "/" + Naming.MINI_RMI_PREFIX + "/" + TalreTroConnector.NAME + "/");
				}
			}
		}, TalreTroConnector.class, Naming.INFINITE);
		List<String> users = new ArrayList<String>();
		// Each server answers with its own user, tagged with its version; sorting makes the check
		// independent of which server answers first.
		for (UserInfo user : servers.findUserInfos(null)) {
			users.add(user.getUsername());
		}
		users.sort(null);
		assertEquals(List.of("admin@A", "admin@B"), users);
		// A call that returns a single value gives one server's answer, and either server may be
		// the one.
		assertTrue(List.of("A", "B").contains(servers.getServerInfo().getServerVersion()));
	}

	interface Nested extends Remote {
	}

	@Test
	public void nestedInterfacesAreLookedUp() throws Exception {
		// Lookup of a nested interface returns a proxy even on a port with no listener, so lookup
		// itself must not need a connection.
		assertNotNull(Naming.lookup(connector, "localhost", closedPort(), Nested.class, Naming.DEFAULT_SHORT));
	}
}
