/*
 * Evidence contract with two ways to select an UcetniObdobi: by a rokSKoeficientem string or by
 * id. Each also takes UriInfo and a context, and each may throw WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import javax.ws.rs.core.UriInfo;

public interface StavyUctuEvidence extends Evidence {

	void setUcetniObdobi(String rokSKoeficientem, UriInfo uriInfo,
			RequestContext rctx) throws WSBusinessException;

	void setIdUcetniObdobi(String idUcetniObdobi, UriInfo uriInfo,
			RequestContext context) throws WSBusinessException;

}
