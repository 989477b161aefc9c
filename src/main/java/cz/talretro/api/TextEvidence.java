/*
 * Marker interface extending Evidence, with no members of its own.
 */
package cz.talretro.api;

public interface TextEvidence extends Evidence
{
}
