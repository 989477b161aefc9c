package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.io.File;
import java.util.Calendar;

public interface BankovniUcetEvidence extends Evidence {

    /**
     * Vraci chybovou hlasku, pokud nelze nacist bankovni vypis. Pokud je vse v poradku, vraci null.
     * @param ucet bankovni ucet
     * @param args
     * @return chybova hlaska nebo null
     * @throws cz.talretro.service.WSBusinessException
     */
    String lzeNacistVypis(WSIdable ucet, RequestArgs args) throws WSBusinessException;

    /**
     * Metoda nacte bankovni vypis
     * @param ucet bankovni ucet
     * @param soubor bankovni vypis
     * @param args
     * @return chyby vznikle pri nacteni vypisu
     * @throws WSBusinessException
     */
    NacteniVypisuErrors nactiVypis(WSIdable ucet, File soubor, RequestArgs args) throws WSBusinessException;

    String nactiVypisyOnline(RequestArgs args) throws WSBusinessException;

    boolean getCanNacistVypisyOnline(RequestArgs args);

    /**
     * Vytvori novy hromadny prikaz k uhrade
     *
     * @param ucet bankovni ucet
     * @param pouzitSablonu pouzit sablonu
     * @param datSplatDo datum splatnosti do
     * @param datSplatOd datum splatnosti od
     * @param datum datum
     * @param context kontext requestu
     * @return vytvoreny prikaz k uhrade
     * @throws WSBusinessException
     */
    WSIdable vytvorPrikaz(WSIdable ucet, boolean pouzitSablonu, Calendar datSplatDo, Calendar datSplatOd,
                          Calendar datum, RequestContext context) throws WSBusinessException;

    /**
     * toString carries the message shown to the user.
     */
    interface NacteniVypisuErrors {
        /**
         * Vystupem je true, pokud čtení skončilo chybou.
         * @return zda je chyba skutečně chybová situace (=true) nebo pouze "warning"
         * oznamující uživateli, že se něco dle jeho očekávání nepovedlo (=false)
         */
        boolean hasActualErrors();

        @Override
        String toString();
    }
}
