package cz.talretro.api;

/**
 * Used here only as a type; the server hands in its implementation.
 */
public interface DashboardDescriptor {
}
