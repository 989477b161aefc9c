package cz.talretro.api;

/**
 * Stav importovatelnosti evidence.
 * 
 *
 */

public enum ImportStatus {
	/**
	 * The comments give the notation each status corresponds to.
	 */
	DISALLOWED /*import(x)*/, NOT_DOCUMENTED /*import()*/, NOT_DIRECT /*import(.)*/, SUPPORTED /*import, ucetni-doklad(x)*/
}
