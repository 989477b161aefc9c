package cz.talretro.api;

import java.util.List;

/**
 * Group of filter options offered in place on an evidence; one item stands for no restriction.
 */
public interface EvidenceFilterGroup {

	/**
	 * vraci jmeno skupiny
	 *
	 * @return
	 */
	String getName();
	
	
	/**
	 * Tooltip text shown for the group.
	 */
	String getToolTipText();
	/**
	 * vraci polozku, kterou oznacuje neomezene
	 *
	 * @return
	 */
	EvidenceFilter getNeomezenoItem();
	
	/**
	 * vraci kompletni nabidkou datovych polozek, kterou tento filtr pouziva
	 *
	 * @return
	 */
	List<? extends EvidenceFilter> getAllItems();
}
