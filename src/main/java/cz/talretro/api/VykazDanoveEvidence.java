/*
 * Evidence extension that supplies default from and to dates and builds a FileResult for a date
 * range, context and locale, possibly throwing WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.Locale;

public interface VykazDanoveEvidence extends Evidence
{
    public Calendar vychoziDatUctoOd(); 
    
    public Calendar vychoziDatUctoDo();
    
    public FileResult vykazDanoveEvidence(Calendar datOd, Calendar datDo, RequestContext ctx, Locale locale) throws WSBusinessException;
}
