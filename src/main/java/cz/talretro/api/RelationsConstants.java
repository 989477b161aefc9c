/*
 * Defines relation identifiers in Czech and English forms. When the class loads, it fills a shared
 * Dictionary with ten Czech–English pairs. The anonymous Dictionary subclass overrides the
 * unknown-text hook so that it throws UnknownPropertyException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.UnknownPropertyException;

public class RelationsConstants {

    /**
     * Has no English counterpart and is not inserted into RELATIONS_DICTIONARY.
     */
    public static final String ALL_RELATIONS = "all";

    public static final String LINKAGES = "vazby";

    public static final String ATTACHMENTS = "prilohy";

    public static final String CEN_HLADS = "cenHladiny";

    public static final String CEN_STAVY = "stavy";

    public static final String USER_LINKAGES = "uzivatelske-vazby";

    public static final String UDALOSTI = "udalosti";

    public static final String SKLAD_KARTY = "sklad-karty";

    public static final String POLOZKY = "polozky";

    public static final String POLOZKY_DOKLADU_SET = "polozkyDokladu";

    public static final String UHRAZENE_DOKLFAK_SET = "uhrazeneDoklFak";

    /* english identifiers */

    public static final String LINKAGES_EN = "linkages";

    public static final String ATTACHMENTS_EN = "attachments";

    public static final String CEN_HLADS_EN = "priceLevels";

    public static final String CEN_STAVY_EN = "priceStates";

    public static final String USER_LINKAGES_EN = "user-linkages";

    public static final String UDALOSTI_EN = "events";

    public static final String SKLAD_KARTY_EN = "stock-cards";

    public static final String POLOZKY_EN = "items";

    public static final String POLOZKY_DOKLADU_SET_EN = "documentItems";

    public static final String UHRAZENE_DOKLFAK_SET_EN = "paidInvoices";

    // dictionary for translate czech and english names of relations
    public static final Dictionary RELATIONS_DICTIONARY = new Dictionary() {

        // UnknownPropertyException is thrown here in place of the base handling, so callers that
        // translate an unregistered identifier receive that exception.
        @Override
        protected void throwUnknownTextException(String text)
                throws WSBusinessException {
            throw new UnknownPropertyException(text);
        }
    };

    static {
        RELATIONS_DICTIONARY.insert(LINKAGES, LINKAGES_EN);
        RELATIONS_DICTIONARY.insert(ATTACHMENTS, ATTACHMENTS_EN);
        RELATIONS_DICTIONARY.insert(CEN_HLADS, CEN_HLADS_EN);
        RELATIONS_DICTIONARY.insert(CEN_STAVY, CEN_STAVY_EN);
        RELATIONS_DICTIONARY.insert(USER_LINKAGES, USER_LINKAGES_EN);
        RELATIONS_DICTIONARY.insert(UDALOSTI, UDALOSTI_EN);
        RELATIONS_DICTIONARY.insert(SKLAD_KARTY, SKLAD_KARTY_EN);
        RELATIONS_DICTIONARY.insert(POLOZKY, POLOZKY_EN);
        RELATIONS_DICTIONARY.insert(POLOZKY_DOKLADU_SET, POLOZKY_DOKLADU_SET_EN);
        RELATIONS_DICTIONARY.insert(UHRAZENE_DOKLFAK_SET, UHRAZENE_DOKLFAK_SET_EN);
    }

}
