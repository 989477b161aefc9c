/*
 * Evidence contract with a security check that throws WSAccessDeniedException and a method that
 * processes a call using its JAX-RS Request and UriInfo, failing with WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSAccessDeniedException;
import cz.talretro.service.WSBusinessException;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

public interface SkladEvidence extends Evidence {

	void realizujPozadavky(RequestArgs requestArgs,
			Request request, UriInfo uriInfo)
			throws WSBusinessException;

	void assertSecurity(RequestArgs requestArgs)
			throws WSAccessDeniedException;

	
}
