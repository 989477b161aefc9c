/*
 * Drives the export writers and readers. write sends one fixed sequence of DataWriter calls to a
 * writer: an object with an attribute, scalar values, a null, and an array of two items. The JSON
 * and Python tests compare the resulting text. Other tests cover an array refusing items of a
 * different name, include-path matching by prefix and depth, sibling lookup in the XML stream
 * reader, and DBF output with no encoding set. One test turns ApiHelper.CX_API on, so classicApi
 * resets it after every test.
 */
package cz.talretro.stapler.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.talretro.api.ApiHelper;
import cz.talretro.stapler.export.xml2dbf.XML2DBFImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;

/**
 * JSONDataWriter, PythonDataWriter, IncludePathMatcherImpl, XMLStreamReaderWrapperImpl and XML2DBFImpl.
 */
public class DataWritersTest {

	/**
	 * Runs after each test, so the CX setting cannot carry over into the next test.
	 */
	@After
	public void classicApi() {
		ApiHelper.CX_API.set(false);
	}

	/**
	 * Every start is matched by an end before close; the second array item is left empty to show
	 * how an empty object is written.
	 */
	private static void write(DataWriter writer) throws Exception {
		writer.startObject("cenik");
		writer.writeAttribute("version", "1.0");
		writer.value("nazev", "Rohlík \"tuzemský\"</b>\n");
		writer.value("cena", 2.5);
		writer.value("aktivni", true);
		writer.value("poznamka", null);
		// The first argument names the array and the second names the items it will accept.
		writer.startArray("polozky", "polozka");
		writer.startObject("polozka");
		writer.value("kod", "A");
		writer.endObject();
		writer.startObject("polozka");
		writer.endObject();
		writer.endArray();
		writer.endObject();
		writer.close();
	}

	@Test
	public void jsonIsWrittenWithQuotesOfTheApiInUse() throws Exception {
		StringWriter out = new StringWriter();
		write(new JSONDataWriter(out, null));
		// In classic mode numbers and booleans are written as quoted strings, the attribute gets
		// an @ prefix, quotes and the newline are escaped but </b> is left as is, null is written
		// bare, and the empty item becomes {}.
		assertEquals("{\"cenik\":{\"@version\":\"1.0\",\"nazev\":\"Rohlík \\\"tuzemský\\\"</b>\\n\",\"cena\":\"2.5\","
				+ "\"aktivni\":\"true\",\"poznamka\":null,\"polozky\":[{\"kod\":\"A\"},{}]}}", out.toString());
		// With CX on, the Python writer writes the number bare and the boolean and null as True
		// and None.
		ApiHelper.CX_API.set(true);
		out = new StringWriter();
		write(new PythonDataWriter(out, null));
		assertTrue(out.toString(), out.toString().contains("\"cena\":2.5,\"aktivni\":True,\"poznamka\":None,"));
	}

	@Test
	public void anArrayTakesOnlyItsOwnItems() throws Exception {
		JSONDataWriter writer = new JSONDataWriter(new StringWriter(), null);
		writer.startArray("polozky", "polozka");
		try {
			// An object whose name differs from the array's item name is refused with
			// IllegalStateException.
			writer.startObject("adresa");
			throw new AssertionError("took a foreign item");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void includedPathsMatchByPrefixIgnoringCase() throws Exception {
		IncludePathMatcher matcher = new IncludePathMatcherImpl(Arrays.asList("polozky/cenik/", "adresa/"));
		// The second argument is the depth of the given path; Polozky/ at depth 1 matches as a
		// case-insensitive prefix of polozky/cenik/, while polozky/sklad/ at depth 2 matches no
		// pattern.
		assertTrue(matcher.matchesPathToInclude("Polozky/", 1));
		assertTrue(matcher.matchesPathToInclude("polozky/cenik/", 2));
		assertFalse(matcher.matchesPathToInclude("polozky/sklad/", 2));
		// A null pattern list matches nothing.
		assertFalse(new IncludePathMatcherImpl(null).matchesPathToInclude("adresa/", 1));
		JSONDataWriter writer = new JSONDataWriter(new StringWriter(), null,
				new IncludePathMatcherImpl(Arrays.asList("faktura/polozky/cenik/")));
		writer.startArray("faktury", "faktura");
		writer.startObject("faktura");
		// Inside a faktura item, polozky is expected to match faktura/polozky/cenik/ and sklad is
		// not.
		assertTrue(writer.matchesPathToInclude("polozky"));
		assertFalse(writer.matchesPathToInclude("sklad"));
		writer = new JSONDataWriter(new StringWriter(), null, new IncludePathMatcherImpl(Arrays.asList("faktura/polozka/cenik/")));
		writer.startObject("faktura");
		writer.startArray("polozky", "polozka");
		writer.startArray("polozka", "cenik");
		// After the faktura object and two nested arrays, cenik is expected to match
		// faktura/polozka/cenik/.
		assertTrue(writer.matchesPathToInclude("cenik"));
	}

	@Test
	public void theReaderFindsSiblingsAfterATextAndByName() throws Exception {
		XMLStreamReaderWrapperImpl reader = new XMLStreamReaderWrapperImpl(
				new StringReader("<cenik><kod>A</kod><nazev>Rohlík</nazev><cena>2</cena></cenik>"));
		// The reader already stands on the root start tag; finishTagStart steps past it, so
		// findTagStart can move to the first child.
		assertEquals("cenik", reader.getTagStartName());
		reader.finishTagStart();
		assertEquals("kod", reader.findTagStart());
		assertEquals("A", reader.getNodeValue());
		// With a name, findTagStart skips the nazev sibling and stops at cena.
		assertEquals("cena", reader.findTagStart("cena"));
		assertEquals("2", reader.getNodeValue());
	}

	@Test
	public void dbfWithoutAnEncodingIsWrittenInTheWritersOwn() throws Exception {
		XML2DBFImpl dbf = new XML2DBFImpl();
		// With no encoding set, the writer uses its own; the check only needs the ASCII text
		// Chleba, read as ISO-8859-1 so every byte maps to exactly one character.
		dbf.setEncoding(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		dbf.writeDbf(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<a><cenik><kod>Chleba</kod></cenik></a>".getBytes(StandardCharsets.UTF_8))).getDocumentElement(), out);
		assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains("Chleba"));
	}
}
