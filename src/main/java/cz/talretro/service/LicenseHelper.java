package cz.talretro.service;

import java.util.Calendar;

/**
 * What the licence of the running server allows, and how its values are shown; handed in by the
 * server.
 */
public interface LicenseHelper {

    boolean hasLegislation(String kodStatu);

    boolean hasFeature(String feature);

    int getModuleItemsCount(String module);

    String getStringValue(int value);

    String getStringValue(Calendar value);
}
