/*
 * Declares settings operations. One reads the current settings object. The others, for each firm
 * id, create a stored file from a File and its MIME type, look up its id by value, or delete it,
 * for two kinds of file: logo and podraz. Every call takes RequestArgs, and all except the first
 * may throw WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.io.File;

public interface NastaveniEvidence extends Evidence {
	WSIdable getAktualniNastaveni(RequestArgs requestArgs);

	Integer logoId(int value, RequestArgs requestArgs)
			throws WSBusinessException;

	Integer podrazId(int value, RequestArgs requestArgs)
			throws WSBusinessException;

	int createLogo(int firmaId, File file, String mimeType,
			RequestArgs requestArgs) throws WSBusinessException;

	int createPodraz(int firmaId, File file, String mimeType,
			RequestArgs requestArgs) throws WSBusinessException;

	void deleteLogo(int firmaId, RequestArgs requestArgs)
			throws WSBusinessException;

	void deletePodraz(int firmaId, RequestArgs requestArgs)
			throws WSBusinessException;

}
