/*
 * Checks how ApiHelper switches between classic and CX API behaviour through the static CX_API
 * flag. Covered are evidence and relation URLs, JSON quoting, translation of sub-evidence paths
 * and of code tables, and the relations dictionary. Tests turn the flag on themselves, and the
 * @After method turns it off, so every test starts in classic mode whatever the order.
 */
package cz.talretro.api;

import static org.junit.Assert.assertEquals;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.UnknownPropertyException;
import cz.talretro.vo.WSCiselnikAPI;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ApiHelperTest {

	/**
	 * CX_API is shared static state. Without this reset, a test that turned it on would change the
	 * results of the tests that run after it.
	 */
	@After
	public void classicApi() {
		ApiHelper.CX_API.set(false);
	}

	@Test
	public void classicAndCxApiGivePathsAndJsonQuotesOfTheirOwn() throws Exception {
		// Classic mode uses the Czech path under /c/, quotes integers like strings and leaves
		// English sub-paths as they are.
		assertEquals("/c/firma/faktura-vydana", ApiHelper.getEvidenceUrl("firma", EvidenceType.FAKTURA_OUT));
		assertEquals("\"", ApiHelper.getJsonQuote(Integer.class));
		assertEquals("invoice-issued", ApiHelper.translateSubEvidencePath("invoice-issued"));
		ApiHelper.CX_API.set(true);
		// In CX mode, FAKTURA_OUT moves under /cx/<company>/api/ with its English name, while
		// FAKTURA_OUT_RADA keeps its classic /c/ path. Integers lose their quotes but strings keep
		// them, and English sub-paths translate back to Czech.
		assertEquals("/cx/firma/api/invoice-issued", ApiHelper.getEvidenceUrl("firma", EvidenceType.FAKTURA_OUT));
		assertEquals("/c/firma/rada-faktury-vydane", ApiHelper.getEvidenceUrl("firma", EvidenceType.FAKTURA_OUT_RADA));
		assertEquals("", ApiHelper.getJsonQuote(Integer.class));
		assertEquals("\"", ApiHelper.getJsonQuote(String.class));
		assertEquals("faktura-vydana", ApiHelper.translateSubEvidencePath("invoice-issued"));
		assertEquals(RelationsConstants.POLOZKY, ApiHelper.translateSubEvidencePath(RelationsConstants.POLOZKY_EN));
		assertEquals("where cx_api = true", ApiHelper.whereHooksCondition(true));
	}

	@Test
	public void relationUrlOfAnUnknownRelationIsTheEvidencePath() throws Exception {
		ApiHelper.CX_API.set(true);
		// A known relation maps to its English name. An unknown one falls back to the evidence's
		// own path, here price-list.
		assertEquals(RelationsConstants.POLOZKY_EN, ApiHelper.getRelationUrl(EvidenceType.CENIK, RelationsConstants.POLOZKY));
		assertEquals("price-list", ApiHelper.getRelationUrl(EvidenceType.CENIK, "neznama-vazba"));
	}

	@Test
	public void relationsDictionaryTranslatesBothWaysAndRefusesUnknownNames() throws Exception {
		assertEquals(RelationsConstants.POLOZKY_EN, RelationsConstants.RELATIONS_DICTIONARY.translateToEn(RelationsConstants.POLOZKY));
		assertEquals(RelationsConstants.POLOZKY, RelationsConstants.RELATIONS_DICTIONARY.translateToCz(RelationsConstants.POLOZKY_EN));
		// An unknown name must throw UnknownPropertyException whose message is the name itself;
		// reaching the next line fails the test.
		try {
			RelationsConstants.RELATIONS_DICTIONARY.translateToEn("neznama");
			throw new AssertionError("translated an unknown name");
		} catch (UnknownPropertyException expected) {
			assertEquals("neznama", expected.getMessage());
		}
	}

	/**
	 * Builds a test dictionary from alternating Czech and English arguments. The unknown-text hook
	 * is overridden with an empty body. An odd number of arguments would fail on czEn[i + 1].
	 */
	private static Dictionary dictionary(String... czEn) {
		Dictionary dictionary = new Dictionary() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void throwUnknownTextException(String text) throws WSBusinessException {
			}
		};
		for (int i = 0; i < czEn.length; i += 2) {
			dictionary.insert(czEn[i], czEn[i + 1]);
		}
		return dictionary;
	}

	/**
	 * A minimal code-table item whose name is built from its code. The test can therefore tell
	 * whether a translated entry still reports the original name.
	 */
	static class Item implements WSCiselnikAPI {
		int id;
		String kod;

		Item(int id, String kod) {
			this.id = id;
			this.kod = kod;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getKod() {
			return kod;
		}

		public void setKod(String kod) {
			this.kod = kod;
		}

		public String getNazev() {
			return "název " + kod;
		}
	}

	@Test
	public void codeTablesAreTranslatedOnlyUnderCxApi() throws Exception {
		List<Item> items = Arrays.asList(new Item(1, "typDokladu.faktura"), new Item(2, "jiny"));
		Dictionary dictionary = dictionary("typDokladu.faktura", "documentType.invoice");
		// Item does not override equals, so this passes only if classic mode returns the very same
		// item objects, untranslated.
		assertEquals(items, ApiHelper.translateToEn(items, dictionary));
		ApiHelper.CX_API.set(true);
		// Under CX the known code is translated while the id and the original name stay. "jiny",
		// which is missing from the dictionary, keeps its code.
		List<? extends WSCiselnikAPI> en = ApiHelper.translateToEn(items, dictionary);
		assertEquals("documentType.invoice", en.get(0).getKod());
		assertEquals(1, en.get(0).getId());
		assertEquals("název typDokladu.faktura", en.get(0).getNazev());
		assertEquals("jiny", en.get(1).getKod());
	}
}
