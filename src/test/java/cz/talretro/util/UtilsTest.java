/*
 * Unit tests for salted SHA-256 password hashing, content types guessed from names and from bytes,
 * listing resources from jars on the class path, and turning files into URLs and back. They also
 * cover a component container's wiring and lifecycle, and an XML stream writer that indents
 * output.
 */
package cz.talretro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AuthUtils, GuessContentType, WSFileUtil, FlexiContainer and PrettyPrintXMLStreamWriter.
 */
public class UtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void passwordsAreHashedWithTheirSalt() {
		AuthUtils auth = new AuthUtils();
		// The hash has the form "sha256:<salt>:" followed by SHA-256 hex of "<salt>:<password>",
		// so salt "sul" and "heslo" hash "sul:heslo".
		assertEquals("sha256:sul:" + DigestUtils.sha256Hex("sul:heslo"), auth.encryptPasswordSHA256("heslo", "sul"));
		String saved = auth.encryptPasswordForSave("heslo");
		// The salt is the second colon-separated field, 10 characters long. Hashing again with it
		// reproduces the saved value, which is how a stored password can be checked.
		String salt = saved.split(":")[1];
		assertEquals(10, salt.length());
		assertEquals(saved, auth.encryptPasswordSHA256("heslo", salt));
		assertTrue(auth.isHashSupported("SHA512"));
		assertFalse(auth.isHashSupported("crc32"));
	}

	@Test
	public void contentTypesFromNamesAndFromTheBytes() throws Exception {
		assertEquals("application/json; charset=utf-8", GuessContentType.forFile(new File("data.json")));
		assertEquals("image/jpeg", GuessContentType.forFile(new File("foto.jpg")));
		// The file has no extension, so its type must come from its bytes. An empty file gives
		// content/unknown, and a file that does not exist gets its type from the .txt name.
		File png = tmp.newFile("obrazek");
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n', 0, 0, 0, 13 });
		assertEquals("image/png", WSFileUtil.getContentType(png.getPath()));
		assertEquals("content/unknown", WSFileUtil.getContentType(tmp.newFile("prazdny").getPath()));
		assertEquals("text/plain", WSFileUtil.getContentType("neexistuje.txt"));
	}

	@Test
	public void resourcesAreListedFromTheJarsOnTheClassPath() throws Exception {
		// Searches the class-path jars under the prefix, keeping names that start with "Posix" and
		// end in ".class". This relies on commons-cli being on the class path.
		assertArrayEquals(new String[] { "org/apache/commons/cli/PosixParser.class" },
				WSFileUtil.getFilesPathsFromResources("org/apache/commons/cli/", "Posix", ".class"));
		assertArrayEquals(new String[] { "org/apache/commons/cli/Parser.class" },
				WSFileUtil.getFilesPathsFromResources("org/apache/commons/cli/Parser.class"));
	}

	@Test
	public void filesPassThroughTheirUrl() throws Exception {
		// The space and the accented letter check that URL encoding survives the trip back; the
		// result is compared with the canonical file.
		File file = tmp.newFile("ceník 2026.txt");
		assertEquals(List.of(file.getCanonicalFile()), WSFileUtil.getFiles(WSFileUtil.getFilesUrl(new File[] { file })));
	}

	public static class Service {
		final List<String> events = new ArrayList<String>();

		@PostConstruct
		public void start() {
			events.add("start");
		}

		@PreDestroy
		public void stop() {
			events.add("stop");
		}
	}

	/**
	 * Needs a Service in its constructor, which the container must supply.
	 */
	public static class Client {
		final Service service;

		public Client(Service service) {
			this.service = service;
		}
	}

	@Test
	public void containerWiresComponentsAndRunsTheirLifecycle() {
		FlexiContainer container = FlexiContainer.getMainContainer().createChild(true);
		container.addComponent(Service.class).addComponent(Client.class);
		Client client = container.getComponent(Client.class);
		// The container injects the same Service instance that it hands out itself.
		assertSame(container.getComponent(Service.class), client.service);
		// Removal returns true for a registered component, and the Client already created keeps
		// its service.
		assertTrue(container.removeComponentIfExists(Client.class));
		assertFalse(container.existsComponent(Client.class));
		container.start();
		assertEquals(List.of("start"), client.service.events);
		// @PreDestroy runs only on stop and dispose, after start had run @PostConstruct once.
		container.stop();
		container.dispose();
		assertEquals(List.of("start", "stop"), client.service.events);
		// Registers in the process-wide main container, so this state outlives the test.
		FlexiContainer.addMainComponent(new Service());
		Service lazy = FlexiContainer.getMainComponentLazy(Service.class);
		lazy.start();
		// The lazy reference leads to the instance that was registered, and no container lifecycle
		// call has touched it.
		assertEquals(List.of("start"), FlexiContainer.getMainComponent(Service.class).events);
	}

	@Test
	public void prettyPrintIndentsNestedElements() throws Exception {
		StringWriter out = new StringWriter();
		XMLStreamWriter xml = new PrettyPrintXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out));
		xml.writeStartDocument();
		xml.writeStartElement("cenik");
		xml.writeStartElement("polozka");
		xml.writeStartElement("kod");
		xml.writeCharacters("A");
		xml.writeEndElement();
		xml.writeStartElement("nazev");
		xml.writeEndElement();
		xml.writeEndElement();
		xml.writeEndElement();
		xml.writeEndDocument();
		xml.close();
		// Uses the writer's own NEWLINE so the expected text fits the platform. Each level indents
		// two spaces, and an empty element is written as a start and end pair.
		String nl = PrettyPrintXMLStreamWriter.NEWLINE;
		assertEquals("<?xml version=\"1.0\" ?>" + nl + nl + "<cenik>" + nl + "  <polozka>" + nl + "    <kod>A</kod>" + nl
				+ "    <nazev></nazev>" + nl + "  </polozka>" + nl + "</cenik>" + nl, out.toString());
	}
}
