/*
 * Extends VirtualEvidence with eight lookups that each turn a RequestContext into a list of
 * SimpleValue. It also has one ucetniDenik method, which builds a FileResult from date, amount and
 * code filters plus a RequestContext and a Locale, and may throw WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Virtuální evidence účetního deníku
 */
public interface UcetniDenikEvidence extends VirtualEvidence
{
    /**
     * All eight list getters share one shape, a RequestContext in and a SimpleValue list out, and
     * unlike ucetniDenik none declares WSBusinessException.
     */
    List<SimpleValue> getUctovanoValues(RequestContext args);

    List<SimpleValue> getUcetMDValues(RequestContext args);

    List<SimpleValue> getUcetDalValues(RequestContext args);

    List<SimpleValue> getModulyValues(RequestContext args);

    List<SimpleValue> getStrediskaValues(RequestContext args);

    List<SimpleValue> getZakazkyValues(RequestContext args);

    List<SimpleValue> getFirmyValues(RequestContext args);

    List<SimpleValue> getCinnostiValues(RequestContext args);

    /**
     * Vytvoří výstup účetního deníku podle zadaných filtrů.
     */
    FileResult ucetniDenik(Calendar datumOd, Calendar datumDo, Calendar uctovanoOd, Calendar uctovanoDo, Calendar rokOd, Calendar rokDo,
                           Boolean konecneUctovani, String uctovaniBezDph,  List<String> ucetMD, String ucetDal, List<String> modul,
                           Double castkaOd, Double castkaDo, Double zakladOd, Double zakladDo,
                           List<String> nakladove, List<String> usek, List<String> zakazka, List<String> firma, List<String> cinnost, String typStran, final RequestContext ctx, Locale locale)
            throws WSBusinessException;

}
