package cz.talretro.api;

import cz.talretro.vo.WSIdable;

/**
 * rozhranni pro evidence, ktere jsou zavisle na evidenci jine
 */
public interface SubEvidence extends Evidence {

	/**
	 * informuje zda existuje rodicovska evidence
	 */
	public boolean hasParent();
	/**
	 * rodic evidence (pokud existuje)
	 */
	public WSIdable getParent();
	/**
	 * type rodice (pokud existuje)
	 */
	public EvidenceType getParentEvidenceType();
}
