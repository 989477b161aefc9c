/*
 * Looks up localized texts by key: dialog titles, label titles and descriptions, action titles,
 * and messages with a default fallback.
 */
package cz.talretro.api;

public interface BundleAccessor {
    String getDialogTitle(String key);

    String getLabelDescription(String key);

    String getLabelTitle(String key);

    String getActionTitle(String key);

    String getMessage(String key, String defaultMessage);

    String getMessage(String key, String defaultMessage, Object... args /* {0}, {1}, ... {n} */);
}
