/*
 * STAND-IN (stub): HTTPS stand-ins for two servers that the program talks to and that cannot be had
 * here. They are not the real servers; they do only what the program's jobs need.
 *
 *   load     the accounting server that `-l` loads files to (https://host:port/c/<company><url>):
 *            Basic authentication (a wrong user or password gets 401); a PUT or POST stores the
 *            records of its XML body (the children of the root element) per company and path and
 *            answers <results><result><id>..</id></result>..</results>; a body that is not XML gets
 *            400 with a <message>; a record whose <id> the path already holds gets 400 with
 *            <results><result><request-id>..</request-id><errors><error for="id" value="..">..
 *            </error></errors></result></results> and nothing of that request is stored; a GET
 *            answers the records stored for its path. Each answer has the root <talretro>. Every
 *            request line goes to DIR/requests.log.
 *   reports  the receiver of error reports sent by cz.cymebex.fixopia's HttpTransporter: it accepts
 *            the multipart POST and keeps each one as DIR/received/report-N.txt.
 *
 * Run with the JDK alone:
 *   java stubs/HttpsStubs.java load PORT DIR USER PASSWORD
 *   java stubs/HttpsStubs.java reports PORT DIR
 * PORT 0 takes a free port. It listens on 127.0.0.1 and prints "ready on port N". At its first start
 * in DIR it makes its certificates with keytool (store password "changeit"): for load a
 * self-signed one for localhost, trusted by the program through
 * -Djavax.net.ssl.trustStore=DIR/truststore.p12; for reports a CA of its own and a server
 * certificate it signed, with the CA written to DIR/classpath/cz/cymebex/fixopia/valid-cacert.crt
 * for the program's class path.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpsStubs {

	private static final String PASSWORD = "changeit";

	public static void main(String[] args) throws Exception {
		boolean load = args[0].equals("load");
		File dir = new File(args[2]).getAbsoluteFile();
		dir.mkdirs();
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls(dir, !load)));
		server.createContext("/", load ? new Load(dir, args[3], args[4]) : new Reports(dir));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("ready on port " + server.getAddress().getPort());
	}

	static SSLContext tls(File dir, boolean withCa) throws Exception {
		File keystore = new File(dir, "server.p12");
		if (!keystore.exists()) {
			if (withCa) {
				File ca = new File(dir, "classpath/cz/cymebex/fixopia/valid-cacert.crt");
				ca.getParentFile().mkdirs();
				keytool(dir, "-genkeypair", "-alias", "ca", "-dname", "CN=Stub CA", "-ext", "bc:c", "-keystore", "ca.p12");
				keytool(dir, "-exportcert", "-rfc", "-alias", "ca", "-keystore", "ca.p12", "-file", ca.getPath());
				keytool(dir, "-genkeypair", "-alias", "server", "-dname", "CN=localhost", "-keystore", "server.p12");
				keytool(dir, "-certreq", "-alias", "server", "-keystore", "server.p12", "-file", "server.csr");
				keytool(dir, "-gencert", "-rfc", "-alias", "ca", "-keystore", "ca.p12", "-infile", "server.csr",
						"-outfile", "server.crt", "-ext", "san=dns:localhost,ip:127.0.0.1");
				keytool(dir, "-importcert", "-noprompt", "-alias", "ca", "-keystore", "server.p12", "-file", ca.getPath());
				keytool(dir, "-importcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.crt");
			} else {
				keytool(dir, "-genkeypair", "-alias", "server", "-dname", "CN=localhost", "-ext",
						"san=dns:localhost,ip:127.0.0.1", "-keystore", "server.p12");
				keytool(dir, "-exportcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.crt");
				keytool(dir, "-importcert", "-noprompt", "-alias", "server", "-keystore", "truststore.p12", "-file",
						"server.crt");
			}
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			store.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
		command.addAll(List.of(args));
		command.addAll(List.of("-storepass", PASSWORD));
		if (args[0].equals("-genkeypair")) {
			command.addAll(List.of("-keyalg", "RSA", "-keysize", "2048", "-validity", "3650"));
		}
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IOException("keytool failed: " + output);
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		exchange.getResponseBody().write(data);
		exchange.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The accounting server that -l loads to. */
	static class Load implements HttpHandler {

		private final File requestLog;
		private final String authorization;
		/** path (with the company) -> id -> record */
		private final Map<String, Map<String, String>> records = new LinkedHashMap<>();

		Load(File dir, String user, String password) {
			requestLog = new File(dir, "requests.log");
			authorization = "Basic "
					+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public synchronized void handle(HttpExchange exchange) throws IOException {
			String method = exchange.getRequestMethod();
			Files.write(requestLog.toPath(), (method + " " + exchange.getRequestURI() + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			byte[] body = exchange.getRequestBody().readAllBytes();
			// The header must equal the stored value byte for byte, so a scheme written as "basic"
			// or with extra spaces gets 401 here, though HTTP treats the authentication scheme
			// name case-insensitively.
			if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stub\"");
				answer(exchange, 401, "<talretro version=\"1.0\"><message>Neplatné přihlášení</message></talretro>");
				return;
			}
			String path = exchange.getRequestURI().getPath();
			Map<String, String> stored = records.computeIfAbsent(path, key -> new LinkedHashMap<>());
			if (method.equals("GET")) {
				answer(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><talretro version=\"1.0\">"
						+ String.join("", stored.values()) + "</talretro>");
				return;
			}
			Element root;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			} catch (Exception e) {
				answer(exchange, 400, "<talretro version=\"1.0\"><message>Chybné XML: "
						+ escape(String.valueOf(e.getMessage())) + "</message></talretro>");
				return;
			}
			Map<String, String> accepted = new LinkedHashMap<>();
			StringBuilder errors = new StringBuilder();
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Node idNode = ((Element) node).getElementsByTagName("id").item(0);
					String id = idNode != null ? idNode.getTextContent().trim()
							: String.valueOf(stored.size() + accepted.size() + 1);
					if (stored.containsKey(id) || accepted.containsKey(id)) {
						errors.append("<result><request-id>").append(escape(id)).append("</request-id><errors><error for=\"id\" value=\"")
								.append(escape(id)).append("\">Záznam s tímto identifikátorem již existuje.</error></errors></result>");
						continue;
					}
					StringWriter record = new StringWriter();
					transformer.transform(new DOMSource(node), new StreamResult(record));
					accepted.put(id, record.toString());
				}
			} catch (Exception e) {
				throw new IOException(e);
			}
			if (errors.length() > 0) {
				answer(exchange, 400, "<talretro version=\"1.0\"><results>" + errors + "</results></talretro>");
				return;
			}
			stored.putAll(accepted);
			StringBuilder results = new StringBuilder("<talretro version=\"1.0\"><results>");
			for (String id : accepted.keySet()) {
				results.append("<result><id>").append(escape(id)).append("</id></result>");
			}
			answer(exchange, 200, results.append("</results></talretro>").toString());
		}
	}

	/** The receiver of error reports. */
	static class Reports implements HttpHandler {

		private final File received;
		private int count = 0;

		Reports(File dir) {
			received = new File(dir, "received");
			received.mkdirs();
		}

		@Override
		public synchronized void handle(HttpExchange exchange) throws IOException {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String head = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\nContent-Type: "
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "\n\n";
			File report = new File(received, "report-" + (++count) + ".txt");
			Files.write(report.toPath(), head.getBytes(StandardCharsets.UTF_8));
			Files.write(report.toPath(), body, StandardOpenOption.APPEND);
			answer(exchange, 200, "<result>OK</result>");
		}
	}
}
