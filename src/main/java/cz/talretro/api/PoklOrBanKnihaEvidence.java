/*
 * Declares what a book report needs: a default date range, a default symbol and the selectable
 * symbols, and an operation that produces a FileResult for a date range, a symbol and a locale.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public interface PoklOrBanKnihaEvidence extends VirtualEvidence {
	public Calendar getVychoziDatVystOd();

	public Calendar getVychoziDatVystDo();

	public String getVychoziBsp(RequestContext context);

	public List<SimpleValue> getBsps(RequestContext context);

	public FileResult kniha(Calendar datVystOd, Calendar datVystDo, String symBsp, RequestContext context, Locale locale) throws WSBusinessException;
}
