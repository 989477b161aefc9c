/*
 * Says in which screen context an action may be offered, whether it needs an existing record and
 * whether edit or create mode excludes it. The query methods below map each value onto list,
 * list-row and detail placements.
 */
package cz.talretro.api;

public enum ActionMakesSense {
    /**
     * Ak akcia ma svoj instanciu a nie je to "New" (tj. je to uz existuju v databaze)
     */
    ONLY_WITH_INSTANCE,
    ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT,
    ONLY_WITHOUT_INSTANCE,
    ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE,
    WITH_OR_WITHOUT_INSTANCE,
    WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;

    public boolean isOnlyWithInstance() {
        return this == ONLY_WITH_INSTANCE;
    }
    public boolean isOnlyWithInstanceAndNotInEdit() {
        return this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT;
    }
    public boolean isOnlyWithoutInstanceAndNotInCreate() {
        return this == ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE;
    }
    public boolean isOnlyWithoutInstance() {
        return this == ONLY_WITHOUT_INSTANCE;
    }
    public boolean isWithOrWithoutInstance() {
        return this == WITH_OR_WITHOUT_INSTANCE;
    }
    public boolean isWithOrWithoutInstanceAndNotInEdit() {
        return this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;
    }

    /**
     * @return True ak sa jedna o akciu ktora je urcena pre pouzivanie v liste.
     */
    public boolean getForList() {
        // True for every value that can run without an instance; for example,
        // WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT qualifies, but ONLY_WITH_INSTANCE does not.
        return this == ONLY_WITHOUT_INSTANCE || this == ONLY_WITHOUT_INSTANCE_AND_NOT_IN_CREATE
                || this == WITH_OR_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;
    }

    public boolean getForRecordInList() {
        return this == ONLY_WITH_INSTANCE || this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT
                || this == WITH_OR_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE_AND_NOT_IN_EDIT;
    }

    /**
     * Only the two plain values count; the NOT_IN_EDIT and NOT_IN_CREATE variants are false here
     * and in getForDetailExisting.
     */
    public boolean getForDetailNew() {
        return this == ONLY_WITHOUT_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE;
    }

    public boolean getForDetailExisting() {
        return this == ONLY_WITH_INSTANCE || this == WITH_OR_WITHOUT_INSTANCE;
    }

    /**
     * ActionDescriptor copies this into needInstance. Only the two ONLY_WITH_INSTANCE values
     * return true, so WITH_OR_WITHOUT_INSTANCE does not require an instance.
     */
    public boolean requiresInstance() {
        return this == ONLY_WITH_INSTANCE || this == ONLY_WITH_INSTANCE_AND_NOT_IN_EDIT;
    }

}
