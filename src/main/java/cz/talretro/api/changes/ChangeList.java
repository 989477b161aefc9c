package cz.talretro.api.changes;

/**
 * Used here only as a type; the server hands in its implementation.
 */
public interface ChangeList {
}
