/*
 * Describes the two accounting types offered for a country, double-entry bookkeeping and tax
 * records. Each is paired with the licence feature that enables it. getOrgCz and getOrgSk build a
 * fresh array of both types for one country. The unique code joins the country code and the
 * database code, and it also selects the localized label that toString returns.
 */
package cz.talretro.vo;

import cz.talretro.api.BundleAccessor;
import cz.talretro.service.LicenseHelper;
import cz.talretro.vo.license.LicenseConstants;

/**
 * Typ organizace (uctovani) v dane zemi a doplnek licence, ktery vyzaduje.
 */
public final class TypOrgInfo {

    /** Kod v databazi: podvojne ucetnictvi. */
    public static final String KOD_PODVOJNE_UCETNICTVI = "PU";
    /** Kod v databazi: danova evidence. */
    public static final String KOD_DANOVA_EVIDENCE = "DE";

    private final String uniqueCode;
    private final String dbKod;
    private final String feature;
    private final BundleAccessor bundleAccessor;

    /**
     * The unique code is the country code, an underscore and the database code, so country K with
     * code PU gives "K_PU".
     */
    private TypOrgInfo(String kodStatu, String dbKod, String feature, BundleAccessor bundleAccessor) {
        this.uniqueCode = kodStatu + "_" + dbKod;
        this.dbKod = dbKod;
        this.feature = feature;
        this.bundleAccessor = bundleAccessor;
    }

    /**
     * Every country gets the same order, double-entry bookkeeping first and tax records second.
     */
    private static TypOrgInfo[] getOrg(String kodStatu, BundleAccessor bundleAccessor) {
        return new TypOrgInfo[] {
                new TypOrgInfo(kodStatu, KOD_PODVOJNE_UCETNICTVI, LicenseConstants.FEATURE_PODV_UCET, bundleAccessor),
                new TypOrgInfo(kodStatu, KOD_DANOVA_EVIDENCE, LicenseConstants.FEATURE_DAN_EVID, bundleAccessor) };
    }

    public static TypOrgInfo[] getOrgCz(BundleAccessor bundleAccessor) {
        return getOrg(StatInfo.KOD_STATU_CZ, bundleAccessor);
    }

    public static TypOrgInfo[] getOrgSk(BundleAccessor bundleAccessor) {
        return getOrg(StatInfo.KOD_STATU_SK, bundleAccessor);
    }

    /**
     * The licence must hold the feature this type needs.
     */
    public boolean isSupported(LicenseHelper licenseHelper) {
        // Support depends only on the feature; the country code plays no part in it.
        return licenseHelper.hasFeature(feature);
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public String getDbKod() {
        return dbKod;
    }

    @Override
    public String toString() {
        // The label key is "typOrganizace" followed by the unique code, so each country can have
        // its own label for the same type.
        return bundleAccessor.getLabelTitle("typOrganizace" + uniqueCode);
    }
}
