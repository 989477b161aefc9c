/*
 * Contract for an evidence that analyses purchases or sales over a date range. Callers pass the
 * filter values to init, and the getDefault methods supply the starting values for its dates and
 * flags.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Calendar;
import java.util.List;

/**
 * Rozhranie evidencie,ktora poskytuje analyzu nakupu/prodeje z danych dokladov
 *
 */
public interface AnalyzaNakupuProdejeEvidence extends Evidence {
    // == PARAMETRE ==
    public static final String ANALYZOVAT = "analyzovat";
    /**
     * String keys for the analysis filter, named after the init arguments; for example, DATUM_OD
     * goes with datumOd.
     */
    public static final String CLENIT = "clenit";
    public static final String DATUM_OD = "datumOd";
    public static final String DATUM_DO = "datumDo";
    public static final String DATUMY_UCETNE = "datumyUcetne";
    public static final String STREDISKO = "stredisko";
    public static final String NEKATALOGOVE_POLOZKY = "nekatalogovePolozky";
    public static final String NEUCETNI_DOKLADY = "neucetniDoklady";
    public static final String MESICNI_SUMACE = "mesicniSumace";
    public static final String FIRMA = "firma";

    public static final String CENIK = "cenik";

    // == "KONSTANTY" ==
    public enum TypAnalyzy {
        /**
         * Only two directions exist, so jeProdej returning false means NAKUP.
         */
        NAKUP,
        PRODEJ;

        public boolean jeProdej() {
            return this == PRODEJ;
        }
    }

    // === INIT PARAMETERS ===
    public void init(final String analyzovat, final String clenit, final Calendar datumOd,
                     final Calendar datumDo, final boolean datumyUcetne, final List<String> strediska,
                     final String firma, final String cenik, final boolean skrytNekatalogovePolozky,
                     final boolean skrytNeucetniDoklady, final boolean mesicniSumace, final RequestContext requestContext) throws WSBusinessException;

    /**
     * Defaults cover the date range and the four boolean flags of init; no default is offered for
     * analyzovat, clenit, strediska, firma or cenik.
     */
    public Calendar getDefaultDatumOd();

    public Calendar getDefaultDatumDo();

    public boolean getDefaultDatumyUcetne();

    public boolean getDefaultNekatalogovePolozky();

    public boolean getDefaultNeucetniDoklady();

    public boolean getDefaultMesicniSumace();
}
