/*
 * Runs the built jar with -l config.xml in a subprocess against one HTTPS stub server that the
 * whole class shares, logging in as admin/secret. Each test writes its input files and config.xml
 * into its own temporary folder, which is also the program's working directory. The company in the
 * config is the test method's name, so requests() can pick this test's lines out of the shared
 * request log. The tests check exit codes 0, 3 and 5, the PUT and POST requests, renaming, logs,
 * readback through -i, and error reports written to a file, mailed, or posted over HTTPS.
 */
package cz.talretro.uiswing.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import cz.talretro.StubServer;
import cz.talretro.stapler.export.xml2csv.XMLParamsParser;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;

/**
 * Loading to the server (-l), run on the built jar against the stand-in of stubs/HttpsStubs.java.
 * Each test loads into a company of its own name.
 */
public class LoadIT {

	/**
	 * It must be a class rule because the static startServer needs a folder before any per-test
	 * folder exists.
	 */
	@ClassRule
	public static TemporaryFolder stubs = new TemporaryFolder();

	/**
	 * Started once before all tests and closed after them. Its dir holds truststore.p12 and
	 * requests.log, and its port goes into every config.
	 */
	private static StubServer server;

	/**
	 * The working directory of each program run, so relative paths in config.xml and in the
	 * arguments resolve inside it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gives the company name, which keeps the requests of different tests apart in the shared log.
	 */
	@Rule
	public TestName name = new TestName();

	@BeforeClass
	public static void startServer() throws Exception {
		// These credentials match the default password that the two-argument config passes.
		server = StubServer.https(stubs.newFolder("load"), "load", "admin", "secret");
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	private File file(String path) {
		return new File(tmp.getRoot(), path);
	}

	private void write(String path, byte[] data) throws Exception {
		// Creates parent folders so that paths such as "in/a.xml" can be written. The mkdirs
		// result is ignored when the folder already exists.
		file(path).getParentFile().mkdirs();
		Files.write(file(path).toPath(), data);
	}

	/**
	 * Text is always written as UTF-8; a test that needs another encoding passes bytes instead, as
	 * the cp1250 test does.
	 */
	private void write(String path, String text) throws Exception {
		write(path, text.getBytes(StandardCharsets.UTF_8));
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void config(String password, String settings, String actions) throws Exception {
		// The password, settings and actions are inserted unescaped, so callers pass ready XML
		// fragments, and the settings come before the actions.
		write("config.xml", "<config><username>admin</username><password>" + password + "</password><company>"
				+ name.getMethodName() + "</company><host>localhost</host><port>" + server.port + "</port>" + settings
				+ actions + "</config>");
	}

	private void config(String settings, String actions) throws Exception {
		config("secret", settings, actions);
	}

	private static List<String> jvm(String... options) {
		// The trust store points at the server's certificate store so that the program's HTTPS
		// calls accept it. The options callers add must also say what to start, either -jar or a
		// class path and main class.
		List<String> jvm = new ArrayList<String>(Arrays.asList("-Djavax.net.ssl.trustStorePassword=changeit",
				"-Djavax.net.ssl.trustStore=" + new File(server.dir, "truststore.p12")));
		jvm.addAll(Arrays.asList(options));
		return jvm;
	}

	private Program load(List<String> jvm, String... args) throws Exception {
		// "-l config.xml" always comes first, and any further arguments follow it.
		List<String> all = new ArrayList<String>(Arrays.asList("-l", "config.xml"));
		all.addAll(Arrays.asList(args));
		return Program.run(jvm, tmp.getRoot(), all.toArray(new String[0]));
	}

	private Program load(String... args) throws Exception {
		// Headless, so no window opens during the run.
		return load(jvm("-Djava.awt.headless=true", "-jar", Program.JAR), args);
	}

	/** The lines of the stand-in's request log that went to this test's company. */
	private List<String> requests() throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : read(new File(server.dir, "requests.log")).split("\n")) {
			if (line.contains("/c/" + name.getMethodName() + "/")) {
				// Strips the company part, so a line containing "PUT /c/<test>/cenik.xml" is
				// compared as "PUT /cenik.xml".
				lines.add(line.replace("/c/" + name.getMethodName(), ""));
			}
		}
		return lines;
	}

	/**
	 * The action with id "get" reads /cenik.xml back for tests that run the program with -i get.
	 */
	private static final String GET = "<action id=\"get\" method=\"GET\"><url>/cenik.xml</url></action>";

	/**
	 * The masks send the .xml files by PUT and the .csv file by POST after csv2xml converts it.
	 * Each file is then moved to done as prefix + name + suffix, and each gets its own log.
	 */
	@Test
	public void putsXmlAndPostsCsvThenRenamesAndLogsEachFile() throws Exception {
		write("in/a.xml", "<talretro><cenik><id>A1</id></cenik></talretro>");
		write("in/b.xml", "<talretro><cenik><id>B2</id></cenik></talretro>");
		write("in/c.csv", "id,nazev\nF1,Firma\n");
		config("<directory>in</directory><renameDir>done</renameDir><renamePrefix>ok-</renamePrefix>"
				+ "<renameSuffix>.loaded</renameSuffix><logDir>logs</logDir>",
				"<action method=\"PUT\"><url>/cenik.xml</url><contentType>text/xml</contentType><mask>.*\\.xml</mask></action>"
						+ "<action method=\"POST\"><url>/adresar.xml</url><mask>.*\\.csv</mask><csv2xml>adresar</csv2xml></action>");
		Program p = load();
		assertEquals(p.err, 0, p.code);
		// The expected order follows both the action order and the file names a, b, c.
		assertEquals(Arrays.asList("PUT /cenik.xml", "PUT /cenik.xml", "POST /adresar.xml"), requests());
		assertEquals(0, file("in").list().length);
		for (String loaded : new String[] { "ok-a.xml.loaded", "ok-b.xml.loaded", "ok-c.csv.loaded" }) {
			assertTrue(loaded, file("done/" + loaded).exists());
		}
		File[] logs = file("logs").listFiles();
		assertEquals(3, logs.length);
		for (File log : logs) {
			assertTrue(read(log), read(log).contains("Response 200"));
			// Log names start with the input file's name, and only the c.csv log is checked for
			// the converted record <id>F1</id>.
			assertTrue(read(log), read(log).contains(log.getName().startsWith("c.csv") ? "<id>F1</id>" : "<id>"));
		}
	}

	@Test
	public void reencodesAndTransformsTheFilesBeforeLoading() throws Exception {
		// The bytes are in cp1250, so the Czech letters survive only if the action's <encoding> is
		// used when the file is read.
		write("enc/a.xml", "<talretro><cenik><id>E1</id><nazev>Žluťoučký kůň</nazev></cenik></talretro>".getBytes("cp1250"));
		write("xsl/b.xml", "<data><item>X1</item></data>");
		write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><talretro><xsl:for-each select=\"//item\"><cenik><id><xsl:value-of select=\".\"/>"
				+ "</id></cenik></xsl:for-each></talretro></xsl:template></xsl:stylesheet>");
		config("", "<action><url>/cenik.xml</url><mask>.*</mask><directory>enc</directory><encoding>cp1250</encoding></action>"
				+ "<action><url>/cenik.xml</url><mask>.*</mask><directory>xsl</directory><xslt>t.xsl</xslt></action>" + GET);
		assertEquals(0, load().code);
		// A second run reads back what the first run loaded; both records must appear in order,
		// the re-encoded one followed by the one the XSLT built.
		Program p = load("-i", "get");
		assertEquals(p.err, 0, p.code);
		assertTrue(p.out, p.out.contains("<cenik><id>E1</id><nazev>Žluťoučký kůň</nazev></cenik><cenik><id>X1</id></cenik>"));
	}

	@Test
	public void parametersGoToTheServerAsXmlArgsAndFillTheUrl() throws Exception {
		write("a.xml", "<talretro><adresar><id>P1</id></adresar></talretro>");
		config("", "<action><url>/${ev}.xml</url><mask>a\\.xml</mask></action>");
		// -p takes name=value pairs joined by '&'. The ev value fills ${ev} in the URL, and all
		// pairs travel as the xml-args query parameter.
		assertEquals(0, load("-p", "ev=adresar&kdo=Jan Novák").code);
		String request = requests().get(0);
		assertTrue(request, request.startsWith("PUT /adresar.xml?xml-args="));
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("ev", "adresar");
		expected.put("kdo", "Jan Novák");
		// Takes everything after the first '=', which is the xml-args value, since the path before
		// it has no '='.
		String args = URLDecoder.decode(request.substring(request.indexOf('=') + 1), "utf-8");
		assertEquals(expected, XMLParamsParser.parseXmlParams(args));
	}

	/**
	 * Holds two records with the same id D1, so the server refuses one of them.
	 */
	private static final String REFUSED = "<talretro><cenik><id>D1</id></cenik><cenik><id>D1</id></cenik></talretro>";

	/**
	 * Exit code 5 signals refused records. Without renameOnFailure the file stays where it is,
	 * with it the file moves to done, and <log> collects the status text and the error lines.
	 */
	@Test
	public void refusedRecordEndsWith5KeepsOrRenamesTheFileAndLogsTheError() throws Exception {
		write("keep/a.xml", REFUSED);
		write("move/b.xml", REFUSED);
		config("<renameDir>done</renameDir>",
				"<action><url>/cenik.xml</url><mask>.*</mask><directory>keep</directory><log>errors.txt</log></action>"
						+ "<action><url>/cenik.xml</url><mask>.*</mask><directory>move</directory>"
						+ "<renameOnFailure>true</renameOnFailure></action>");
		Program p = load();
		assertEquals(p.err, 5, p.code);
		assertTrue(file("keep/a.xml").exists());
		assertTrue(file("done/b.xml").exists());
		String errors = read(file("errors.txt"));
		assertTrue(errors, errors.startsWith("Bad Request\n"));
		assertTrue(errors, errors.contains("Záznam s 'D1' obsahuje chybu: Záznam s tímto identifikátorem již existuje."
				+ " (položka 'id' s hodnotou 'D1')"));
	}

	/**
	 * Exit code 3 signals a failed login, and the input file is left in place.
	 */
	@Test
	public void wrongPasswordEndsWith3() throws Exception {
		write("a.xml", "<talretro><cenik><id>W1</id></cenik></talretro>");
		config("wrong", "", "<action><url>/cenik.xml</url><mask>a\\.xml</mask></action>");
		assertEquals(3, load().code);
		assertTrue(file("a.xml").exists());
	}

	/**
	 * After G1 and G2 are loaded, the same GET is written through -f, through -o with the id in
	 * upper case, and to stdout. Another action turns the answer into CSV after an XSLT.
	 */
	@Test
	public void getWritesTheAnswerToFileOutputOrStdoutThroughXsltAndCsv() throws Exception {
		write("a.xml", "<talretro><cenik><id>G1</id></cenik><cenik><id>G2</id></cenik></talretro>");
		write("t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><talretro><xsl:for-each select=\"//id\"><cenik><kod><xsl:value-of select=\".\"/>"
				+ "</kod></cenik></xsl:for-each></talretro></xsl:template></xsl:stylesheet>");
		config("", "<action><url>/cenik.xml</url><mask>a\\.xml</mask></action>" + GET
				+ "<action id=\"csv\" method=\"GET\"><url>/cenik.xml</url><xslt>t.xsl</xslt><csv2xml>cenik</csv2xml></action>");
		assertEquals(0, load().code);
		String answer = "<talretro version=\"1.0\"><cenik><id>G1</id></cenik><cenik><id>G2</id></cenik></talretro>";
		assertEquals(0, load("-i", "get", "-f", "f.xml").code);
		// endsWith allows for anything the program writes before the root element.
		assertTrue(read(file("f.xml")).endsWith(answer));
		assertEquals(0, load("-i", "GET", "-o", "o.xml").code);
		assertTrue(read(file("o.xml")).endsWith(answer));
		assertTrue(load("-i", "get").out.endsWith(answer));
		assertEquals(0, load("-i", "csv", "-f", "out.csv").code);
		// The XSLT renames id to kod, so kod is the CSV header, and every value is quoted.
		assertEquals("\"kod\"\n\"G1\"\n\"G2\"\n", read(file("out.csv")));
	}

	@Test
	public void progressWindowUnderADisplay() throws Exception {
		// The test is skipped unless a display is available, because this run leaves out the
		// headless option so the progress window can show.
		Assume.assumeTrue("needs a display", System.getenv("DISPLAY") != null);
		write("a.xml", "<talretro><cenik><id>S1</id></cenik></talretro>");
		config("<renameSuffix>.done</renameSuffix><showProgress>true</showProgress>",
				"<action><url>/cenik.xml</url><mask>a\\.xml</mask></action>");
		Program p = load(jvm("-jar", Program.JAR));
		assertEquals(p.err, 0, p.code);
		assertTrue(file("a.xml.done").exists());
	}

	/** A load whose record is refused, with error reports on; sent through what jvm sets up. */
	private Program failWithReport(List<String> jvm) throws Exception {
		// The refused record makes the load end with 5. sendErrors asks for an error report, and
		// the given JVM options decide where that report goes.
		write("a.xml", REFUSED);
		config("<sendErrors>true</sendErrors>", "<action><url>/cenik.xml</url><mask>a\\.xml</mask></action>");
		Program p = load(jvm);
		assertEquals(p.err, 5, p.code);
		return p;
	}

	@Test
	public void failedLoadWritesAnErrorReportFileWithTheShippedSettings() throws Exception {
		// With only the shipped settings, exactly one report file appears in the report folder,
		// carrying a Subject header that starts with "[TALRETRO" and a To header.
		failWithReport(jvm("-Djava.awt.headless=true", "-jar", Program.JAR));
		File[] reports = file("fixopia").listFiles();
		assertEquals(1, reports.length);
		String report = read(reports[0]);
		assertTrue(report, report.contains("Subject: [TALRETRO"));
		assertTrue(report, report.contains("To: errors-talretro@localhost"));
	}

	@Test
	public void failedLoadMailsTheErrorReport() throws Exception {
		// A mail server on a free port; finally stops it even when an assertion fails.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			// A settings file, named by a system property, switches the report transport to mail
			// and points SMTP at that port.
			write("fixopia.cfg", "fixopia.transporter=MailTransporter\nmail.smtp.host=127.0.0.1\nmail.smtp.port="
					+ mail.getSmtp().getPort() + "\n");
			failWithReport(jvm("-Djava.awt.headless=true", "-Dfixopia.cfg=fixopia.cfg", "-jar", Program.JAR));
			MimeMessage[] messages = mail.getReceivedMessages();
			assertEquals(1, messages.length);
			assertTrue(messages[0].getSubject(), messages[0].getSubject().startsWith("[TALRETRO"));
			assertEquals("errors-talretro@localhost", messages[0].getAllRecipients()[0].toString());
		} finally {
			mail.stop();
		}
	}

	@Test
	public void failedLoadPostsTheErrorReportOverHttps() throws Exception {
		// A second stub server that receives the reports; try-with-resources closes it.
		try (StubServer reports = StubServer.https(tmp.newFolder("reports"), "reports")) {
			write("fixopia.cfg", "fixopia.transporter=HttpTransporter\nfixopia.transporter.url=https://localhost:"
					+ reports.port + "/report\n");
			// Started from a class path plus main class instead of -jar, so that the stub's
			// classpath folder is added. The add-opens options open java.lang and java.util to
			// unnamed modules.
			failWithReport(jvm("-Djava.awt.headless=true", "-Dfixopia.cfg=fixopia.cfg",
					"--add-opens=java.base/java.lang=ALL-UNNAMED", "--add-opens=java.base/java.util=ALL-UNNAMED", "-cp",
					Program.JAR + File.pathSeparator + new File(reports.dir, "classpath"), FlexiBee2XML.class.getName()));
			String received = read(new File(reports.dir, "received/report-1.txt"));
			assertTrue(received, received.startsWith("POST /report\nContent-Type: multipart/form-data"));
			assertTrue(received, received.contains("name=\"projectName\"\r\nContent-Type: text/plain; charset=US-ASCII"
					+ "\r\nContent-Transfer-Encoding: 8bit\r\n\r\ntalretro"));
			assertTrue(received, received.contains("filename=\"message.eml\""));
			// No second report file exists, so the failure was posted only once.
			assertFalse(new File(reports.dir, "received/report-2.txt").exists());
		}
	}
}
