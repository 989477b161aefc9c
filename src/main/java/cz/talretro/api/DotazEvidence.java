/*
 * Extends the record-type contract with one operation that runs a query record.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.List;
import java.util.Map;

/**
 * rozhrani k volani dotazu
 * 
 */
public interface DotazEvidence extends Evidence {
	/**
	 * params maps each name to a list, so one name may carry several values.
	 */
	void zavolatDotaz(WSIdable dotaz, Map<String, List<String>> params, RequestArgs args) throws WSBusinessException;
}
