/*
 * Describes one supported country: its code, primary and dual currency, dual rate, the
 * organization types offered there, and a BundleAccessor for labels. getStaty builds a fixed list
 * of two, CZ with CZK and SK with EUR, neither with a dual currency. The lookup methods search
 * that list, or a country's organization types, by upper-cased code. License checks go through
 * LicenseHelper: a country counts as supported only when its legislation is licensed and at least
 * one of its organization types is. Each call to getStaty, and so to getStatInfo and
 * getDefaultStatInfo, builds new instances.
 */
package cz.talretro.vo;

import cz.talretro.api.BundleAccessor;
import cz.talretro.service.LicenseHelper;
import cz.talretro.service.WSServerRTException;
import cz.talretro.util.PaymentRequiredException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Informace o zemi.
 */
public final class StatInfo {

    private final String kod;
    private final String kodMeny;
    private final String kodMenyDual;
    private final double kurzDualMeny;
    /**
     * Kept in the given order, which getDostupneOrg preserves and getDefaultTypOrg relies on by
     * taking the first entry.
     */
    private final TypOrgInfo[] dostupneOrg;
    private final BundleAccessor bundleAccessor;

    public final static String KOD_STATU_CZ = "CZ";
    public final static String KOD_STATU_SK = "SK";

    public final static String KOD_MENY_CZK = "CZK";
    public final static String KOD_MENY_SKK = "SKK";
    public final static String KOD_MENY_EUR = "EUR";

    /**
     * Constructor.
     * @param kod Kod statu.
     * @param kodMeny Kod meny.
     * @param kodMenyDual Kod dualni meny.
     * @param kurzDualMeny Kurz dualni meny.
     * @param dostupneOrg Dostupne organizace v danem statu.
     * @param bundleAccessor Bundle ze ktereho se budou vytahovat labely dostupnych zemi.
     */
    public StatInfo(String kod, String kodMeny, String kodMenyDual, double kurzDualMeny, TypOrgInfo[] dostupneOrg, BundleAccessor bundleAccessor) {
        this.kod = kod;
        this.kodMeny = kodMeny;
        this.kodMenyDual = kodMenyDual;
        this.kurzDualMeny = kurzDualMeny;
        this.dostupneOrg = dostupneOrg;
        this.bundleAccessor = bundleAccessor;
    }

    @Override
    public String toString() {
        // Label key example: kod "CZ" looks up "statLegislativyCZ".
        return bundleAccessor.getLabelTitle("statLegislativy" + kod);
    }

    /**
     * @return the kod
     */
    public String getKod() {
        return kod;
    }

    /**
     * @return the kodMeny
     */
    public String getKodMeny() {
        return kodMeny;
    }

    /**
     * @return the kodMenyDual
     */
    public String getKodMenyDual() {
        return kodMenyDual;
    }

    /**
     * @return the kurzDualMeny
     */
    public double getKurzDualMeny() {
        return kurzDualMeny;
    }

    /**
     * @return the dostupneOrg supported by the license
     */
    public TypOrgInfo[] getDostupneOrg(LicenseHelper licenseHelper) {
        // Filters in array order and returns an empty array when no type is supported.
        List<TypOrgInfo> listOrg = new ArrayList<TypOrgInfo>();
        for (TypOrgInfo typOrgInfo : dostupneOrg) {
            if (typOrgInfo.isSupported(licenseHelper)) {
                listOrg.add(typOrgInfo);
            }
        }
        return listOrg.toArray(new TypOrgInfo[listOrg.size()]);
    }

    /**
     * <p>isSupported.</p>
     *
     * @param licenseHelper a {@link cz.talretro.service.LicenseHelper} object.
     * @return a boolean.
     */
    public boolean isSupported(LicenseHelper licenseHelper) {
        // hasLegislation is checked first, and when it is false the && skips the organization
        // filtering.
        return licenseHelper.hasLegislation(kod) && (getDostupneOrg(licenseHelper).length > 0);
    }

    public static StatInfo[] getStaty(BundleAccessor bundleAccessor) {
        return new StatInfo[]{
                new StatInfo(StatInfo.KOD_STATU_CZ, StatInfo.KOD_MENY_CZK, null, 0.0, TypOrgInfo.getOrgCz(bundleAccessor), bundleAccessor),
                new StatInfo(StatInfo.KOD_STATU_SK, StatInfo.KOD_MENY_EUR, null, 0.0, TypOrgInfo.getOrgSk(bundleAccessor), bundleAccessor)
        };
    }

    public static StatInfo getStatInfo(BundleAccessor bundleAccessor, String kodStatu) throws WSServerRTException {
        // Example: "sk" becomes "SK" and matches the second entry; a null code stays null, matches
        // nothing and ends in the exception, whose message shows the caller's original text.
        String kod = StringUtils.upperCase(kodStatu);

        for (StatInfo stat : getStaty(bundleAccessor)) {
            if (stat.getKod().equals(kod)) {
                return stat;
            }
        }
        throw new WSServerRTException(String.format("Requested country '%s' is not supported", kodStatu));
    }
    
    public TypOrgInfo getTypOrgInfo(LicenseHelper licenseHelper, String org) {
        // Upper-cases org and matches it against either the unique code or the db code, taking the
        // first match in array order.
        String kod = StringUtils.upperCase(org);

        TypOrgInfo typOrg = null;
        for (TypOrgInfo typOrgInfo : dostupneOrg) {
            if (typOrgInfo.getUniqueCode().equals(kod) || typOrgInfo.getDbKod().equals(kod)) {
                typOrg = typOrgInfo;
                break;
            }
        }

        // A known but unlicensed type raises PaymentRequiredException, whereas an unknown type
        // reaches the WSServerRTException below.
        if ((typOrg != null) && !typOrg.isSupported(licenseHelper)) {
            throw new PaymentRequiredException("Feature not enabled in license.");
        }

        if (typOrg != null) {
            return typOrg;
        }

        throw new WSServerRTException(String.format("Requested organization type '%s' is not supported for country '%s'", org, this.kod));
    }

    public static StatInfo getDefaultStatInfo(BundleAccessor bundleAccessor) {
        StatInfo[] staty = StatInfo.getStaty(bundleAccessor);
        // getStaty always builds two entries, so this returns the CZ entry.
        return (staty.length > 0) ? staty[0] : null;
    }

    public TypOrgInfo getDefaultTypOrg() {
        // Returns null when the country has no organization types.
        return (dostupneOrg.length > 0) ? dostupneOrg[0] : null;
    }
}
