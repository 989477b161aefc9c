/*
 * An Evidence subtype with no further methods, kept as its own type.
 */
package cz.talretro.api;

public interface ClenKonVykDphEvidence extends Evidence {
}
