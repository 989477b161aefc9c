package cz.talretro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.talretro.config.WSBundleable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class WSXmlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTheMessageAndCleansTheText() {
		assertEquals("Chyba", WSXmlUtil.parseMessage("<a><message>Chyba</message></a>"));
		assertNull(WSXmlUtil.parseMessage("<a><message></message></a>"));
		assertTrue(WSXmlUtil.isXml("<?xml version=\"1.0\" encoding=\"utf-8\"?><a/>"));
		assertFalse(WSXmlUtil.isXml("<a/>"));
		assertEquals("a\tb\nc\u0085", WSXmlUtil.removeInvalidCharacters("a\u0000\tb\n\u001fc\u0085\u007f"));
	}

	@Test
	public void validatesAgainstASchemaAndReadsXpath() throws Exception {
		File xsd = tmp.newFile("cenik.xsd");
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"cenik\">"
				+ "<xs:complexType><xs:sequence><xs:element name=\"kod\"><xs:simpleType>"
				+ "<xs:restriction base=\"xs:string\"><xs:maxLength value=\"9\"/></xs:restriction></xs:simpleType></xs:element></xs:sequence></xs:complexType>"
				+ "</xs:element></xs:schema>").getBytes(StandardCharsets.UTF_8));
		assertTrue(WSXmlUtil.validateXml("<cenik><kod>A</kod></cenik>", xsd.toURI().toURL()));
		assertTrue(WSXmlUtil.validateXml("<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?><cenik><kod>Žluťoučký</kod></cenik>",
				xsd.toURI().toURL()));
		try {
			WSXmlUtil.validateXml("<cenik><nazev>A</nazev></cenik>", xsd.toURI().toURL());
			fail("an invalid document passed");
		} catch (SAXException expected) {
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement("cenik")).appendChild(doc.createElement("kod")).setTextContent("A");
		assertEquals("A", WSXmlUtil.getXpathStringValue(doc, "/cenik/kod"));
		assertTrue(WSXmlUtil.writeXmlDocumentToString(doc).contains("<cenik>"));
	}

	@Test
	public void parserMessagesAreExplained() {
		WSBundleable bundle = (WSBundleable) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WSBundleable.class }, (proxy, method, args) -> args[1]);
		assertTrue(WSXmlUtil.handleXmlStreamException(new XMLStreamException("x: Content is not allowed in prolog."), bundle)
				.startsWith("Soubor neobsahuje validní XML."));
		assertEquals("jiná", WSXmlUtil.handleXmlStreamException(new XMLStreamException("jiná"), bundle));
	}
}
