/*
 * Declares lookup of localized text for use across modules. Message titles are found by key, with
 * a fallback value and optional format parameters. Titles and abbreviations are chosen by key and
 * a count, with an optional single parameter, a plural flag and further parameters.
 */
package cz.talretro.config;

/**
 * Lokalizace pro pouziti napric moduly
 *
 */
public interface WSBundleable {

    public String getMessageTitle(String key, String defaultValue);

    public String getMessageTitle(String key, String defaultValue, Object... params);

    public String getTitle(int count, String key);

    public String getTitle(int count, String key, String param1);

    public String getTitle(int count, String key, String param1, boolean asIsPlural);

    public String getTitle(int count, String key, boolean asIsPlural);

    public String getTitle(int count, String key, String param1, boolean asIsPlural, Object... additionalParams);

    public String getTitle(int count, String key, boolean asIsPlural, Object... params);

    public String getAbbreviation(int count, String key);

    public String getAbbreviation(int count, String key, String param1);

    public String getAbbreviation(int count, String key, String param1, boolean asIsPlural);

    public String getAbbreviation(int count, String key, boolean asIsPlural);

}
