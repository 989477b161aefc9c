/*
 * Checks that evidence types match their path ignoring case and by English alias, and reject other
 * paths and null. It also checks that translatePath maps English paths to the Czech ones and
 * passes other paths and null through unchanged. A virtual type must expose its path and aliases
 * through EvidenceTypeContract.
 */
package cz.talretro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EvidenceTypeTest {

	@Test
	public void pathsMatchWithAliasesAndTranslateFromEnglish() {
		assertTrue(EvidenceType.FAKTURA_OUT.matchesPath("Faktury-Vydane"));
		assertTrue(EvidenceType.FAKTURA_OUT.matchesPath("invoices"));
		assertFalse(EvidenceType.FAKTURA_OUT.matchesPath("faktura-prijata"));
		assertFalse(EvidenceType.FAKTURA_OUT.matchesPath(null));
		assertEquals("faktura-vydana", EvidenceType.translatePath("invoice-issued"));
		assertEquals("cenik", EvidenceType.translatePath("cenik"));
		assertNull(EvidenceType.translatePath(null));
		assertEquals("/evidence/cenik/list", EvidenceType.CENIK.getListTemplate());
		assertTrue(EvidenceType.FAKTURA_OUT_RADA.isCxRestricted());
		EvidenceTypeContract virtual = VirtualEvidenceType.UCETNI_DENIK;
		assertEquals("ucetni-denik", virtual.getPath());
		assertEquals("ucetni-deniks", virtual.getAliasPaths()[0]);
	}
}
