/*
 * Checks when two DatabaseInfo objects are equal and share a hash, that a clone survives
 * serialisation, and how CompanyInfo fills in its currencies from a country's StatInfo.
 */
package cz.talretro.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import org.apache.commons.lang3.SerializationUtils;
import org.junit.Test;

/**
 * DatabaseInfo and CompanyInfo.
 */
public class ValueObjectsTest {


	/**
	 * Sets only id and dbNazev, the two fields the equality checks vary.
	 */
	private static DatabaseInfo database(int id, String dbNazev) {
		DatabaseInfo db = new DatabaseInfo();
		db.setId(id);
		db.setDbNazev(dbNazev);
		return db;
	}

	@Test
	public void databasesAreEqualByIdOrByNameInCouchDbAndCloneAndSerialise() throws Exception {
		// The same positive id means equal whatever the name; with id -1 even identical objects
		// differ; with COUCH_DB_ID the name decides.
		assertEquals(database(5, "a"), database(5, "b"));
		assertNotEquals(database(-1, "a"), database(-1, "a"));
		assertEquals(database(DatabaseInfo.COUCH_DB_ID, "a"), database(DatabaseInfo.COUCH_DB_ID, "a"));
		assertEquals(database(5, "a").hashCode(), database(5, "b").hashCode());
		assertEquals(database(DatabaseInfo.COUCH_DB_ID, "a").hashCode(), database(DatabaseInfo.COUCH_DB_ID, "a").hashCode());
		assertNotEquals(database(DatabaseInfo.COUCH_DB_ID, "a"), database(DatabaseInfo.COUCH_DB_ID, "b"));
		DatabaseInfo db = database(5, "firma_s_r_o_");
		db.setLicenseGroup(new OpaqueId("skupina"));
		db.setStavEnum(DatabaseInfo.DB_STAV.ESTABLISHED);
		// The clone is serialised and read back; the copy is a new object, yet equal, with the
		// same licence group and established state.
		DatabaseInfo copy = SerializationUtils.roundtrip(db.clone());
		assertNotSame(db, copy);
		assertEquals(db, copy);
		// getKod returns the value set as dbNazev.
		assertEquals("firma_s_r_o_", copy.getKod());
		assertEquals(new OpaqueId("skupina"), copy.getLicenseGroup());
		assertTrue(copy.isEstablished());
		assertEquals("42", new OpaqueId.OpaqueIdXmlAdapter().marshal(new OpaqueId(42)));
	}

	@Test
	public void companyTakesTheCountrysCurrenciesWhereItHasNone() {
		CompanyInfo company = new CompanyInfo();
		// A company with no currency takes CZK from the CZ country, with a dual rate of 0 and
		// DE_DIR.
		company.setupCurrenciesIfUndefined(StatInfo.getStatInfo(LicensingTest.BUNDLE, "CZ"));
		assertEquals("CZK", company.getKodMena());
		assertEquals(0.0, company.getKurzDualMena(), 0);
		assertEquals(CompanyInfo.DE_DIR, company.getUctoDir());
		// A company built with EUR keeps it and gets UCTO_DIR; its toString gives the "12345678"
		// argument.
		CompanyInfo euro = new CompanyInfo("SK", "PU", true, "EUR", null, 0, "12345678", null);
		euro.setupCurrenciesIfUndefined(StatInfo.getStatInfo(LicensingTest.BUNDLE, "CZ"));
		assertEquals("EUR", euro.getKodMena());
		assertEquals(CompanyInfo.UCTO_DIR, euro.getUctoDir());
		assertEquals("12345678", euro.toString());
	}
}
