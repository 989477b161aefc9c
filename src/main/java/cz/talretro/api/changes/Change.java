package cz.talretro.api.changes;

import cz.talretro.api.EvidenceType;

import java.util.Set;

/**
 * Representation of data state (inserted, updated or deleted record) at a given database version.
 */
public final class Change {

   /**
    * Version number of the change; lets callers order changes and resume listing after the last
    * one seen.
    */
   public final long inVersion;
   public final ChangeType operation;
   public final EvidenceType evidenceType;
   public final int id;
   /**
    * The set passed in is stored as given, so a caller who later changes it changes this record
    * too.
    */
   public final Set<String> extIds;
   public final String user;

   /**
    * Creates a Change object
    *
    * @param inVersion    the database version in which the change occurred.
    * @param operation    indicates if a change was Created, Updated or Deleted, see {@link cz.talretro.api.changes.ChangeType}
    * @param evidenceType the type of entity
    * @param id           the entity's ID
    * @param extIds       the set of ext. identifiers of the entity
    * @param user         the user who made the change
    */
   public Change(long inVersion, ChangeType operation, EvidenceType evidenceType, int id, Set<String> extIds, String user) {
      this.inVersion = inVersion;
      this.operation = operation;
      this.evidenceType = evidenceType;
      this.id = id;
      this.extIds = extIds;
      this.user = user;
   }
}
