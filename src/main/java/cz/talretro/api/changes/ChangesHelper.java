package cz.talretro.api.changes;

import cz.talretro.api.EvidenceType;

import java.util.Set;

/**
 * Access to the change log and to the version position the change watcher has reached.
 */
public interface ChangesHelper {

   /**
    * Returns the global version identifier of the database.
    * <br/>The value is volatile and subject to change when new database transaction is commited.
    *
    * @return the current global version
    */
   long getCurrentGlobalVersion();

   /**
    * Returns list of changes since the specified global database version and within the specified limits.
    * <br/> It allows performing incremental change updates and for example limit the volume of data returned
    * in one response.
    *
    * @param since          the global database version from which to report the changes.
    * @param maxRecords     optional constraint on the number of returned changes.
    * @param evidenceFilter optionally narrow result set to changes related to specified evidence types only.
    * @return the list of changes in the specified interval
    */
   ChangeList listChanges(Long since, Integer maxRecords, Set<EvidenceType> evidenceFilter);

   // Query checking whether the Talretro Changes feature is enabled
   String IS_CHANGELOG_ENABLED_QUERY = "select exist_changes_triggers()";
   // Query enabling the Talretro Changes feature
   String ENABLE_CHANGELOG_QUERY = "select create_or_drop_changes_triggers(true)";
   // Query disabling the Talretro Changes feature
   String DISABLE_CHANGELOG_QUERY = "select create_or_drop_changes_triggers(false)";

   /**
    * Returns true if Talretro Changes feature is enabled, false otherwise.
    *
    * @return true if changelog is enabled, false otherwise.
    */
   boolean isChangelogEnabled();

   /**
    * Enable Talretro Changes feature
    */
   void enableChangelog();

   /**
    * Disable Talretro Changes feature
    */
   void disableChangelog();

   /**
    * Returns the last version processed by the changes watcher.
    *
    * @return last processed version
    */
   long lastWatcherProcessedVersion();

   /**
    * Stores the last version processed by the changes watcher.
    *
    * @param lastVersion last version to save
    */
   void watcherProcessedVersion(long lastVersion);
}
