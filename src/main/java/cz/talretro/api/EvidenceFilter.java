/*
 * Contract for one filter choice: a key plus a display title.
 */
package cz.talretro.api;

public interface EvidenceFilter {

	String getKey();
	
	String getTitle();
}
