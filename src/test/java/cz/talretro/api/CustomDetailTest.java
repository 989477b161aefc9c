/*
 * Tests CustomDetail.parse on a field list with nested parenthesised relations, and its error
 * messages, which end with the input and the 1-based position where parsing failed.
 */
package cz.talretro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.talretro.service.WSBusinessException;

import java.util.Arrays;

import org.junit.Test;

public class CustomDetailTest {

	@Test
	public void parsesFieldsAndNestedRelations() throws Exception {
		// Spaces after commas are skipped; a relation's name is listed among the selected fields,
		// and its own list is stored in relations under that name.
		CustomDetail detail = CustomDetail.parse("kod, nazev,polozky(kod,cena),adresa(ulice(cislo))");
		assertEquals(Arrays.asList("kod", "nazev", "polozky", "adresa"), detail.selectedFields);
		assertEquals(Arrays.asList("kod", "cena"), detail.relations.get("polozky").selectedFields);
		assertEquals(Arrays.asList("cislo"), detail.relations.get("adresa").relations.get("ulice").selectedFields);
		// isFieldEnabled ignores case and looks only at the top level, so the nested cena is not
		// enabled.
		assertTrue(detail.isFieldEnabled("NAZEV"));
		assertFalse(detail.isFieldEnabled("cena"));
	}

	@Test
	public void rejectsBadInputWithThePosition() {
		// In kod,,nazev the second comma is the fifth character; polozky(kod is 11 characters
		// long, so the missing ')' is reported at 12, and an empty string fails at 1.
		String[][] cases = { { "kod,,nazev", "at position 5, expected identifier" },
				{ "polozky(kod", "at position 12, expected ')'" }, { "kod;nazev", "at position 4" },
				{ "", "at position 1, expected identifier" } };
		for (String[] c : cases) {
			try {
				CustomDetail.parse(c[0]);
				fail("parsed " + c[0]);
			} catch (WSBusinessException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("error in '" + c[0] + "' " + c[1]));
			}
		}
	}
}
