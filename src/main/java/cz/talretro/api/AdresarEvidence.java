/*
 * Address-book evidence contract that adds a summary lookup and contact authentication;
 * authentication returns a mutable result object.
 */
package cz.talretro.api;

import cz.talretro.vo.SouhrnInfo;
import cz.talretro.vo.WSIdable;

import java.util.ArrayList;
import java.util.List;

public interface AdresarEvidence extends Evidence {

    /**
     * @param args
     * @param userContext
     * @return Souhrnne info o adresari
     */
    SouhrnInfo getSouhrnInfo(RequestArgs args, Object userContext);

    /**
     * Starts unauthenticated with an empty error list. getChyby hands out the live list, so
     * implementations add errors to it directly and switch the flag with the two setters.
     */
    public static class VysledekAutentikace {
        private final List<String> chyby = new ArrayList<String>();
        boolean autentikovan = false;

        public boolean jeAutentikovan() {
            return autentikovan;
        }

        public void setJeAutentikovan() {
            autentikovan = true;
        }

        public void setNeniAutentikovan() {
            autentikovan = false;
        }

        public List<String> getChyby() {
            return chyby;
        }
    }


    VysledekAutentikace autentikujKontakt(WSIdable objekt, String jmeno, String password, RequestArgs args);

    VysledekAutentikace autentikujKontakt(String jmeno, String password, RequestArgs args);
}
