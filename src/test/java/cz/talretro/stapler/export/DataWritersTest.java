package cz.talretro.stapler.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.talretro.api.ApiHelper;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * JSONDataWriter, PythonDataWriter and IncludePathMatcherImpl.
 */
public class DataWritersTest {

	@After
	public void classicApi() {
		ApiHelper.CX_API.set(false);
	}

	private static void write(DataWriter writer) throws Exception {
		writer.startObject("cenik");
		writer.writeAttribute("version", "1.0");
		writer.value("nazev", "Rohlík \"tuzemský\"</b>\n");
		writer.value("cena", 2.5);
		writer.value("aktivni", true);
		writer.value("poznamka", null);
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
		assertEquals("{\"cenik\":{\"@version\":\"1.0\",\"nazev\":\"Rohlík \\\"tuzemský\\\"</b>\\n\",\"cena\":\"2.5\","
				+ "\"aktivni\":\"true\",\"poznamka\":null,\"polozky\":[{\"kod\":\"A\"},{}]}}", out.toString());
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
			writer.startObject("adresa");
			throw new AssertionError("took a foreign item");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void includedPathsMatchByPrefixIgnoringCase() throws Exception {
		IncludePathMatcher matcher = new IncludePathMatcherImpl(Arrays.asList("polozky/cenik/", "adresa/"));
		assertTrue(matcher.matchesPathToInclude("Polozky/", 1));
		assertTrue(matcher.matchesPathToInclude("polozky/cenik/", 2));
		assertFalse(matcher.matchesPathToInclude("polozky/sklad/", 2));
		assertFalse(new IncludePathMatcherImpl(null).matchesPathToInclude("adresa/", 1));
		JSONDataWriter writer = new JSONDataWriter(new StringWriter(), null,
				new IncludePathMatcherImpl(Arrays.asList("faktura/polozky/cenik/")));
		writer.startArray("faktury", "faktura");
		writer.startObject("faktura");
		assertTrue(writer.matchesPathToInclude("polozky"));
		assertFalse(writer.matchesPathToInclude("sklad"));
	}
}
