/*
 * Evidence contract that is initialised with a date, a parameter and a RequestContext, and that
 * reports its default date.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;

public interface StavSkladuKDatuEvidence extends Evidence {

	void init(Calendar datum, String param, RequestContext rc)
			throws WSBusinessException;

	Calendar getVychoziDatum();

}
