package cz.talretro.api;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public enum NamedUserType {
    NORMAL,

    READ_ONLY,

    REST_API,

    /**
     * Technicky je inaktivní - tedy nečítá se do licence, ale v UI není videt
     * Konvertuje se, pokud se user spustí přes API.
     */
    REST_API_INACTIVE,

    AUTOMATIC;

    static final Logger LOG = Logger.getLogger(NamedUserType.class);

    /**
     * Empty or null input gives AUTOMATIC without logging; an unknown name is logged as an error
     * and also falls back to AUTOMATIC, so this never throws for bad text.
     */
    public static NamedUserType safeValueOf(String str) {
        try {
            return StringUtils.isNotEmpty(str) ? NamedUserType.valueOf(str) : AUTOMATIC;
        } catch (IllegalArgumentException e) {
            LOG.error(e.getMessage(), e);
            return AUTOMATIC;
        }
    }

    /**
     * Both the active and inactive REST API kinds count as REST API users.
     */
    public static boolean isRestApi(NamedUserType userType) {
        return userType == REST_API || userType == REST_API_INACTIVE;
    }

    /**
     * AUTOMATIC and REST_API_INACTIVE users are hidden; every other kind, and null, counts as
     * visible.
     */
    public static boolean isVisibleToUsers(NamedUserType userType) {
        return userType != AUTOMATIC && userType != REST_API_INACTIVE;
    }
}
