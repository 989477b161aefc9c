/*
 * Declares an Evidence subtype that adds no methods of its own.
 */
package cz.talretro.api;

public interface CenikEvidence extends Evidence {
}
