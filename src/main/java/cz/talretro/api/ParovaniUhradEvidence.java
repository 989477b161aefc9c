/*
 * Declares one operation that consumes a bank-statement stream within a request context.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.io.InputStream;

public interface ParovaniUhradEvidence extends VirtualEvidence {
	void paruj(InputStream bankovniVypis, RequestContext context)
			throws WSBusinessException;
}
