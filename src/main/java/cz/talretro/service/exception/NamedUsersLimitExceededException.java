package cz.talretro.service.exception;

import cz.talretro.api.NamedUserType;

/**
 * Chybovka indikujici prekroceni limitu pro pojmenovane uzivatele zadaneho typu.
 */
public class NamedUsersLimitExceededException extends Exception {

    /**
     * Kept fixed so serialized forms stay compatible across builds.
     */
    private static final long serialVersionUID = 2124229283640092598L;

    private NamedUserType userType;
    private int limit;

    /**
     * Checked exception; the type and the limit are stored as given, and no message is set.
     */
    public NamedUsersLimitExceededException(NamedUserType userType, int limit) {
        this.userType = userType;
        this.limit = limit;
    }

    /**
     * Typ uzivatele, ktery je pro prekroceni limitu zodpovedny.
     */
    public NamedUserType getUserType() {
        return userType;
    }

    /**
     * Limit, ktery byl prekrocen.
     */
    public int getLimit() {
        return limit;
    }

}
