package cz.talretro.api;

public enum ActionDescriptorIsService {

    /**
     * Akcia sa zobrazi tak v BWS, tak aj na isServis
     */
    YES,
    /**
     * V servisu sa akcia nezobrazuje
     */
    NO,
    /**
     * V servisu iba na mobile
     */
    ON_MOBILE;


    /**
     * Each check holds for exactly one constant.
     */
    public boolean isYes() {
        return this == YES;
    }
    public boolean isNo() {
        return this == NO;
    }
    public boolean isOnMobile() {
        return this == ON_MOBILE;
    }
}
