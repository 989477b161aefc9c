package cz.talretro.api.changes;

/**
 * Indicates a change is the result of a database CREATE, UPDATE or DELETE operation
 */
public enum ChangeType {
   /**
    * Kinds of row operation a change can report.
    */
   CREATE, UPDATE, DELETE
}
