package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Request;
import javax.ws.rs.core.UriInfo;

public interface BankaPokladnaEvidence extends DokladEvidence {

    void automatickeParovani(RequestArgs doklIdOrExterniId, String idListI, Request request, UriInfo uriInfo) throws WSBusinessException;

    void automatickeParovaniPokrocile(RequestArgs doklIdOrExterniId, String filter, Request request, UriInfo uriInfo) throws WSBusinessException;

    /**
     * Nacte zalohy vazane na dane cislo doslych dokladu
     *
     * @param cisdlosel cislo doslych dokladu
     * @param context   kontext requestu
     * @return list zaloh
     * @throws cz.talretro.service.WSBusinessException
     */
    List<WSIdable> readZalohyProZdd(WSIdable cisdlosel, RequestContext context) throws WSBusinessException;

    /**
     * Checks the given incoming numbers before advance invoices are generated for them.
     */
    boolean existujeCisDosle(List<WSIdable> cisdoslez);

    WSIdable readTypDoklZDD(List<WSIdable> rec, RequestContext context) throws WSBusinessException;

    WSIdable readRaduZDD(List<WSIdable> wsiCisDlos, WSIdable zalohovyTypDokl, RequestContext context) throws WSBusinessException;

    Map<List<SimpleValue>, List<SimpleValue>> readClenDphValues(WSIdable zalohovyTypDokl,
                                                                List<WSIdable> zalohy, WSIdable ucet, WSIdable rada,
                                                                RequestContext context) throws WSBusinessException;

    /**
     * Results are appended to vysledky; oddelit asks for separate documents.
     */
    List<WSIdable> vytvorZDD(WSIdable ucet, List<WSIdable> zalohy, WSIdable zalohovyTypDokl, WSIdable rada, List<String> vysledky, boolean oddelit, RequestContext context) throws WSBusinessException;

    String getGenerovanoMessage(WSIdable ucet, List<WSIdable> zalohy, List<WSIdable> novaZalohovaFaktura, RequestContext context);

    /**
     * Metoda vraci pole evidenci, pro ktere je vhodne zobrazit parovatelne faktury
     * @param parovanyDokl doklad pro nejz se parovani provadi
     * @param argsWithId  args s id parovaneho dokladu
     * @return  pole evidenci
     */
    public EvidenceType[] evidenceProParovatelneFaktury(WSIdable parovanyDokl, RequestArgs argsWithId);

    /**
     * Vraci celkovy pocet faktur, na ktere je mozne sparovat dany doklad
     * @param parovanyDokl doklad pro nejz se parovani provadi
     * @param argsWithId   args s id parovaneho dokladu
     * @return celkovy pocet nalezenych faktur
     */
    public int celkemKandidatuNaUhradu(WSIdable parovanyDokl, RequestArgs argsWithId) throws WSBusinessException;

    /**
     * Vraci aktualni stav sparovani dokladu.
     */
    StavSparovani aktualniStav(WSIdable parovanyDokl, int start, int limit, RequestArgs argsWithId) throws WSBusinessException;

    /**
     * Reprezentuje aktualní stav párování dokladu.
     */
    public static final class StavSparovani {

        private final WSIdable uhrazujiciDokl;
        /**
         * Uhrazené částky podle ID faktury
         */
        private final Map<Integer, Double> uhrazeneFakCastky;
        private final double uhrazujiciDoklCelkem;
        private final double uhrazujiciDoklZbyvaSparovat;
        /**
         * Kandidáti na úhradu podle ID
         */
        private final LinkedHashMap<Integer, ? extends WSIdable> kandidatiNaUhradu;
        private final Map<Integer, EvidenceType> evidenceKandidatu;

        public StavSparovani(WSIdable uhrazujiciDokl, Map<Integer, Double> uhrazeneFakCastky) {
            // Minus one stands for unknown totals; candidates and their evidences are null, so
            // getEvidenceProKandidata then throws NullPointerException.
            this(uhrazujiciDokl, uhrazeneFakCastky, -1, -1, null, null);
        }

        public StavSparovani(WSIdable uhrazujiciDokl, Map<Integer, Double> uhrazeneFakCastky, double uhrazujiciDoklCelkem,
                             double uhrazujiciDoklZbyvaSparovat, LinkedHashMap<Integer, ? extends WSIdable> kandidatiNaUhradu,
                             Map<Integer, EvidenceType> evidenceKandidatu) {
            this.uhrazujiciDokl = uhrazujiciDokl;
            this.uhrazeneFakCastky = uhrazeneFakCastky;
            this.uhrazujiciDoklCelkem = uhrazujiciDoklCelkem;
            this.uhrazujiciDoklZbyvaSparovat = uhrazujiciDoklZbyvaSparovat;
            this.kandidatiNaUhradu = kandidatiNaUhradu;
            this.evidenceKandidatu = evidenceKandidatu;
        }

        public WSIdable getUhrazujiciDokl() {
            return uhrazujiciDokl;
        }

        public Map<Integer, Double> getUhrazeneFakCastky() {
            return uhrazeneFakCastky;
        }

        /**
         * Je požadovaná faktura už uhrazovaná?
         */
        public boolean isUhrazenaFak(int idFak) {
            return uhrazeneFakCastky.containsKey(idFak);
        }

        /**
         * Vrací uhrazenou částku, nebo null.
         */
        public Double getUhrazenaCastka(int idFak) {
            return uhrazeneFakCastky.get(idFak);
        }

        public double getUhrazujiciDoklCelkem() {
            return uhrazujiciDoklCelkem;
        }

        public double getUhrazujiciDoklZbyvaSparovat() {
            return uhrazujiciDoklZbyvaSparovat;
        }

        public double getUhrazujiciDoklJizSparovano() {
            // Example: total 1000 and 250 still to pair gives 750 already paired; with the short
            // constructor this yields 0.
            return uhrazujiciDoklCelkem - uhrazujiciDoklZbyvaSparovat;
        }

        public LinkedHashMap<Integer, ? extends WSIdable> getKandidatiNaUhradu() {
            return kandidatiNaUhradu;
        }

        public EvidenceType getEvidenceProKandidata(int idFak) {
            return evidenceKandidatu.get(idFak);
        }

        public boolean isSameAs(StavSparovani sp) {
            if (this == sp) return true;
            if (sp == null || getClass() != sp.getClass()) return false;

            // Only the paying document and paid amounts are compared; totals and candidates are
            // ignored.
            if (uhrazujiciDokl != null ? !uhrazujiciDokl.equals(sp.uhrazujiciDokl) : sp.uhrazujiciDokl != null)
                return false;
            if (uhrazeneFakCastky != null ? !uhrazeneFakCastky.equals(sp.uhrazeneFakCastky) : sp.uhrazeneFakCastky != null)
                return false;

            return true;
        }
    }

    /**
     * Rucne sparuje doklad na fakturu.
     *
     * @param dokl        stav sparovani dokladu
     * @param uzavrit     uzavrit parovanou fakturu
     * @param idDokl      banka/pokladna doklad
     * @param idFak       faktura
     * @param argsWithId  args s id parovaneho dokladu
     * @throws cz.talretro.service.WSBusinessException
     */
    public boolean rucniParovani(StavSparovani dokl, boolean uzavrit, int idDokl, int idFak, RequestArgs argsWithId) throws WSBusinessException;
}
