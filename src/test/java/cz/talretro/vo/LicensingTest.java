/*
 * Checks what a licence allows: the countries and organisation types StatInfo offers for a
 * LicenseHelper, and the exceptions raised for a type the licence lacks or for an unknown type or
 * country. It also checks License's REST API user figures and its toMap output. The licence(...)
 * factory and BUNDLE replace what the server would hand in, so each result depends only on the
 * features a test passes.
 */
package cz.talretro.vo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.talretro.api.BundleAccessor;
import cz.talretro.service.LicenseHelper;
import cz.talretro.service.WSServerRTException;
import cz.talretro.util.PaymentRequiredException;
import cz.talretro.vo.license.LicencingMethod;
import cz.talretro.vo.license.License;
import cz.talretro.vo.license.LicenseConstants;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

/**
 * What the licence allows: countries, organisation types and the licence's own figures. The
 * server hands in the LicenseHelper and the BundleAccessor; here the test does.
 */
public class LicensingTest {

	/** A licence with the Czech legislation and these features. */
	static LicenseHelper licence(final String... features) {
		// This fake knows only the CZ legislation and exactly the given features, gives 7 items
		// for any module, shows -1 as "neomezeno" and a date as its year.
		return new LicenseHelper() {
			public boolean hasLegislation(String kodStatu) {
				return "CZ".equals(kodStatu);
			}

			public boolean hasFeature(String feature) {
				return Arrays.asList(features).contains(feature);
			}

			public int getModuleItemsCount(String module) {
				return 7;
			}

			public String getStringValue(int value) {
				return value == -1 ? "neomezeno" : String.valueOf(value);
			}

			public String getStringValue(Calendar value) {
				return value == null ? "" : String.valueOf(value.get(Calendar.YEAR));
			}
		};
	}

	/**
	 * Any call on this proxy returns "label:" joined to its first argument, so an assertion shows
	 * which key was looked up.
	 */
	static final BundleAccessor BUNDLE = (BundleAccessor) java.lang.reflect.Proxy.newProxyInstance(
			LicensingTest.class.getClassLoader(), new Class<?>[] { BundleAccessor.class },
			(proxy, method, args) -> "label:" + args[0]);

	@Test
	public void countriesAndOrganisationTypesFollowTheLicence() {
		LicenseHelper helper = licence(LicenseConstants.FEATURE_PODV_UCET);
		// The lower-case code "cz" is accepted, and its label uses the key statLegislativyCZ.
		StatInfo cz = StatInfo.getStatInfo(BUNDLE, "cz");
		assertEquals("label:statLegislativyCZ", cz.toString());
		assertTrue(cz.isSupported(helper));
		assertFalse(StatInfo.getStatInfo(BUNDLE, "SK").isSupported(helper));
		// With no features the country is not supported, even though the fake has the CZ
		// legislation.
		assertFalse(cz.isSupported(licence()));
		TypOrgInfo[] allowed = cz.getDostupneOrg(helper);
		assertEquals(1, allowed.length);
		assertEquals("PU", allowed[0].getDbKod());
		assertEquals(allowed[0].getUniqueCode(), cz.getTypOrgInfo(helper, "pu").getUniqueCode());
		assertEquals("DE", cz.getTypOrgInfo(licence(LicenseConstants.FEATURE_DAN_EVID), "de").getDbKod());
	}

	@Test
	public void organisationTypeTheLicenceLacksOrThatIsUnknownIsRefused() {
		StatInfo cz = StatInfo.getStatInfo(BUNDLE, "CZ");
		try {
			// A known type outside the licence's features raises PaymentRequiredException.
			cz.getTypOrgInfo(licence(LicenseConstants.FEATURE_PODV_UCET), "DE");
			fail("gave a type the licence lacks");
		} catch (PaymentRequiredException expected) {
		}
		try {
			// An unknown type raises WSServerRTException, and its message quotes the code.
			cz.getTypOrgInfo(licence(LicenseConstants.FEATURE_PODV_UCET), "XY");
			fail("gave an unknown type");
		} catch (WSServerRTException expected) {
			assertTrue(expected.getMessage().contains("'XY'"));
		}
		try {
			StatInfo.getStatInfo(BUNDLE, "DE");
			fail("gave an unknown country");
		} catch (WSServerRTException expected) {
		}
	}

	@Test
	public void licenceApiUsersMethodAndMap() {
		License licence = License.createTestLicense();
		assertEquals(0, licence.getEffectiveApiUsers());
		assertTrue(licence.isLimitRestApiUsers());
		assertEquals(LicencingMethod.CONCURRENT_USERS, licence.getLicencingMethod());
		// Adding the REST-API-RW feature and a module moves the effective API users from 0 to -1
		// and lifts the limit.
		licence.getFeatures().getContent().add(new License.FeatureCode("REST-API-RW"));
		licence.getModules().getContent().add(new License.ModuleCode("faktury"));
		assertEquals(-1, licence.getEffectiveApiUsers());
		assertFalse(licence.isLimitRestApiUsers());
		// toMap renders -1 through the helper as "neomezeno", and the module as "(faktury-7)"
		// using the helper's item count.
		Map<String, String[]> map = licence.toMap(licence());
		assertArrayEquals(new String[] { "devel-1 (standard)", "Licence - cislo" }, map.get("id"));
		assertEquals("neomezeno", map.get("apiUsers")[0]);
		assertEquals("(faktury-7)", map.get("modules")[0]);
		assertEquals("REST-API-RW", map.get("features")[0]);
	}
}
