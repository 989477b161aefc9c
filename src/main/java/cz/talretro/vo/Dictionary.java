/*
 * A two-way text map whose keys are Czech texts and values English. The translate methods look up
 * one direction each and pass misses to the subclass's throwUnknownTextException. If that method
 * returns without throwing, the input text is returned unchanged. Because the map is
 * bidirectional, inserting a pair whose English text is already present drops the earlier Czech
 * key.
 */
package cz.talretro.vo;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

import org.apache.commons.collections.bidimap.DualHashBidiMap;

public abstract class Dictionary extends DualHashBidiMap {

	private static final long serialVersionUID = 1L;

	protected abstract void throwUnknownTextException(String text) throws WSBusinessException;

	public String translateToEn(String textCz) throws WSBusinessException {
		String textEn = (String) get(textCz);
		if (textEn != null) {
			return textEn;
		}
		throwUnknownTextException(textCz);
		return textCz;
	}

	public String translateToCz(String textEn) throws WSBusinessException {
		String textCz = (String) getKey(textEn);
		if (textCz != null) {
			return textCz;
		}
		throwUnknownTextException(textEn);
		return textEn;
	}

	public void insert(String textCz, String textEn) {
		super.put(textCz, textEn);
	}

	public void insertAll(Map<String, String> dictionaryCzEn) {
		super.putAll(dictionaryCzEn);
	}
}
