/*
 * Holds only string constants: a download URL with a checksum URL beside it, plus six table keys
 * split into CZ and SK variants.
 */
package cz.talretro.api;

public interface DopravaProvider {


    public static final String SUPPORT_GEIS_URL = "http://support.vendor.example/remote/dopravci/geis.zip";
    /**
     * Built by appending ".sha1" to the download URL, so changing that URL moves the checksum
     * location with it.
     */
    public static final String SUPPORT_GEIS_URL_SHA = SUPPORT_GEIS_URL + ".sha1";

    public static final String GEIS_DEPO_CZ = "SVOZ_DEPA_CZ";
    public static final String GEIS_DEPO_SK = "SVOZ_DEPA_SK";
    public static final String GEIS_PSC_CZ_IN = "PARCEL_PSC_CZ_VNITRO";
    public static final String GEIS_PSC_CZ_EX = "PARCEL_PSC_CZ_EXPORT";
    public static final String GEIS_PSC_SK_IN = "PARCEL_PSC_SK_VNITRO";
    public static final String GEIS_PSC_SK_EX = "PARCEL_PSC_SK_EXPORT";
}
