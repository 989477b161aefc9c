package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.util.xml.cx.CxElement;
import cz.talretro.util.xml.cx.CxLocalizedNode;
import cz.talretro.vo.Dictionary;
import cz.talretro.vo.UnknownPropertyException;
import cz.talretro.vo.WSCiselnikAPI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.ws.rs.core.UriInfo;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Pomocna trida obsahujici casto pouzivane metody pri generovani v api rozhrani.
 */
public class ApiHelper {

    /**
     * Priznak, zda pri pristupu k REST API je pouzito cx api.
     */
    public static final ThreadLocal<Boolean> CX_API = new InheritableThreadLocal<Boolean>() {
        // InheritableThreadLocal, so threads started from a request thread inherit its flag at
        // creation; a later set() in the parent does not reach them.
        @Override
        protected Boolean initialValue() {
            // Default is the classic API; code that never sets the flag gets Czech paths and
            // quoted JSON values.
            return Boolean.FALSE;
        }
    };

    /**
     * Vraci cestu k dane evidenci
     */
    public static String getEvidencePath(EvidenceType evidence) {
        return CX_API.get() ? evidence.getPathEn() : evidence.getPath();
    }

    /**
     * Restricted evidences always use the classic "/c/{company}/{path}" form, even under cx api,
     * which would otherwise give "/cx/{company}/api/{pathEn}".
     */
    private static String getPath(Boolean restricted, String companyId, String evidencePath, String evidencePathEn) {
        return CX_API.get() && !restricted ? "/cx/" + companyId + "/api/" + evidencePathEn : "/c/" + companyId + "/" + evidencePath;
    }

    /**
     * Vraci relativni cestu k dane evidenci dle pristupu pres REST API (cx api nebo klasicke).
     */
    public static String getEvidenceUrl(String companyId, EvidenceType evidence) {
        return getPath(evidence.isCxRestricted(), companyId, evidence.getPath(), evidence.getPathEn());
    }

    public static String getPropertyUrl(String companyId, EvidenceType evidence, String descriptorPath, UriInfo uriInfo) {
        // Placeholders are filled by buildFromEncoded in order: companyId first, then
        // resourcePath; both path arguments share one "{evidenceType}" template.
        String path = getPath(evidence.isCxRestricted(), "{companyId}", "{evidenceType}", "{evidenceType}");
        String resourcePath;
        // Must match the condition inside getPath, otherwise the template and the resource path
        // would disagree on language.
        if (CX_API.get() && !evidence.isCxRestricted()) {
            resourcePath = evidence.getPathEn();
        } else {
            resourcePath = descriptorPath;
        }
        // buildFromEncoded does not re-encode, so companyId and resourcePath must already be
        // URI-encoded.
        return uriInfo.getRequestUriBuilder().replacePath(path)
                .buildFromEncoded(companyId, resourcePath).toString();
    }

    /**
     * Metoda vraci pro danou tridu uvozovku, kterou se v JSON ohranicuji vypisovane hodnoty.
     * V cx api se cisla a boolean hodnoty vypisuji bez uvozovek, jinak se vraci obycejna uvozovka.
     *
     * @param type trida atributu
     * @return uvozovka nebo prazdny retezec pro danou tridu
     */
    public static String getJsonQuote(Class<?> type) {
        String quote = "\"";
        String noquote = "";
        // A null type always gets a quote; subclasses of Number such as Integer or BigDecimal are
        // unquoted, but only Boolean itself, not the primitive boolean class.
        if (CX_API.get() && type != null
                && (Number.class.isAssignableFrom(type) || Boolean.class.equals(type))) {
            return noquote;
        }
        return quote;
    }

    /**
     * Pokud je pouzito cx api, odebere z listu jmen properties ty, ktere jsou restricted.
     * Jinak list ponecha beze zmeny.
     *
     * @param props           list jmen properties
     * @param restrictedProps jmena restrikovanych properties
     */
    public static void removeRestrictedProps(List<String> props, Set<String> restrictedProps) {
        if (CX_API.get() && restrictedProps != null) {
            // Removes every occurrence of each restricted name; without cx api the list is left
            // untouched.
            props.removeAll(restrictedProps);
        }
    }

    /**
     * Z kolekce deskriptoru property odebere ty, ktere odkazuji na restrikovanou evidenci (cxRestricted)
     * nebo jsou restrikovanou property, a u ostatnich prelozi nazvy.
     *
     * @param descriptors       kolekce deskriptoru
     * @param restrictedProps   jmena restrikovanych property
     * @param propsDictionary   slovnik nahrazujici nazvy properties
     * @param lokCisDictionary  slovnik nahrazujici klice hodnot lokalnich ciselniku
     * @param fkPropsDictionary slovnik nahrazujici nazvy navazanych properties (fkPropertyName)
     */
    public static void removeRestrictedDescriptors(Collection<PropertyDescriptor> descriptors,
                                                   Set<String> restrictedProps, Dictionary propsDictionary,
                                                   Dictionary lokCisDictionary, Dictionary fkPropsDictionary) {
        // With no cx api or missing dictionaries nothing is filtered or translated, not even
        // restricted descriptors.
        if (!CX_API.get() || propsDictionary == null || lokCisDictionary == null) {
            return;
        }
        Set<PropertyDescriptor> cxRestricted = new HashSet<PropertyDescriptor>();
        for (PropertyDescriptor pd : descriptors) {
            // A descriptor is dropped when its own name is restricted or when it links to a
            // restricted evidence; the name is checked before translation, so restrictedProps
            // holds Czech names.
            if (restrictedProps != null && restrictedProps.contains(pd.getPropertyName()) ||
                    (pd.getFkEvidenceType() != null && pd.getFkEvidenceType().isCxRestricted())) {
                // Collected and removed after the loop, since removing while iterating would throw
                // ConcurrentModificationException.
                cxRestricted.add(pd);
            } else {

                // prelozime nazev atributu
                String propertyNameEn = (String) propsDictionary.get(pd.getPropertyName());
                if (propertyNameEn != null) {
                    pd.propertyName = propertyNameEn;
                }

                // prelozime nazev navazaneho atributu
                if (fkPropsDictionary != null) {
                    String fkPropertyNameEn = (String) fkPropsDictionary.get(pd.getFkPropertyName());
                    if (fkPropertyNameEn != null) {
                        pd.fkPropertyName = fkPropertyNameEn;
                    }
                }

                // prelozime hodnoty lokalniho ciselniku
                if (PropertyDescriptor.PropertyType.select.equals(pd.type) && pd instanceof PropertyDescriptorDeveloper) {
                    List<LokCisDescriptor> pdd = ((PropertyDescriptorDeveloper) pd).getPossibleValues();
                    // Skips only the remaining select-value step for this descriptor; its names
                    // are already translated.
                    if (pdd == null) continue;
                    for (LokCisDescriptor lcd : pdd) {
                        String lcdKeyEn = (String) lokCisDictionary.get(lcd.getKey());
                        if (lcdKeyEn != null) {
                            lcd.setKey(lcdKeyEn);
                        }
                    }
                }
            }
        }
        // Relies on PropertyDescriptor equality; if equals ignores identity, equal descriptors
        // elsewhere are removed too.
        descriptors.removeAll(cxRestricted);
    }

    /**
     * Metoda vraci preklad daneho nazvu v anglictine pouze pokud je pristup realizovan skrze cx_api. Jinak vraci
     * text beze zmeny. Pokud se nepodari text najit v dane slovnici, pak vraci text beze zmeny.
     *
     * @param textCz     text k prekladu
     * @param dictionary slovnik
     * @return prelozeny text nebo text beze zmeny
     * @throws cz.talretro.service.WSBusinessException chyba vyhledani prekladu
     */
    public static String translateToEn(String textCz, Dictionary dictionary) throws WSBusinessException {
        if (CX_API.get() && dictionary != null) {
            String textEn = dictionary.translateToEn(textCz);
            // Untranslatable text falls back to the original, so callers never get null from a
            // non-null input.
            return textEn != null ? textEn : textCz;
        }
        return textCz;
    }

    /**
     * Metoda vraci preklad daneho nazvu do cestiny pouze pokud je pristup realizovan skrze cx_api.
     * Jinak vraci text beze zmeny.
     *
     * @param textEn     text k prekladu
     * @param dictionary slovnik
     * @return prelozeny text nebo text beze zmeny
     * @throws cz.talretro.service.WSBusinessException chyba vyhledani prekladu
     */
    public static String translateToCz(String textEn, Dictionary dictionary) throws WSBusinessException {
        if (CX_API.get() && dictionary != null) {
            String textCz = dictionary.translateToCz(textEn);
            return textCz != null ? textCz : textEn;
        }
        return textEn;
    }

    public static List<String> translateToCz(List<String> textsEn, Dictionary dictionary) throws WSBusinessException {
        if (CX_API.get() && dictionary != null) {
            // Returns a new list under cx api, but the same list instance otherwise; callers must
            // not rely on either.
            List<String> textsCZ = new ArrayList<String>();
            for (String textEn : textsEn) {
                textsCZ.add(translateToCz(textEn, dictionary));
            }
            return textsCZ;
        }
        return textsEn;
    }

    /**
     * Metoda vraci preklad daneho seznamu ciselniku do anglictiny pouze pokud je pristup realizovan skrze cx_api.
     * Jinak vraci seznam beze zmeny. Kody, ktere se nepodari najit ve slovniku, zustanou beze zmeny.
     *
     * @param cisCz      puvodni seznam ciselniku
     * @param dictionary slovnik
     * @return prelozeny seznam nebo seznam beze zmeny
     * @throws cz.talretro.service.WSBusinessException chyba vyhledani prekladu
     */
    @SuppressWarnings("unchecked")
    public static List<? extends WSCiselnikAPI> translateToEn(List<? extends WSCiselnikAPI> cisCz, Dictionary dictionary) throws WSBusinessException {
        if (CX_API.get() && dictionary != null) {
            List<TranslatedCiselnik> cisEn = new ArrayList<TranslatedCiselnik>();
            for (WSCiselnikAPI ciselnikCz : cisCz) {
                String kodEn = translateToEn(ciselnikCz.getKod(), dictionary);
                // Only the code is translated; id and name are copied from the source item.
                cisEn.add(new TranslatedCiselnik(ciselnikCz.getId(), kodEn, ciselnikCz.getNazev()));
            }
            return cisEn;
        }
        return cisCz;
    }

    /**
     * Metoda pro evidenci vraci cestu ve spravnem jazyce dle pristupu pres REST API
     *
     * @param pathEn cesta k evidenci v anglictine
     * @return cesta k dane evidenci dle nastaveneho jazyka
     */
    public static String translateEvidencePath(String pathEn) {
        return CX_API.get() ? EvidenceType.translatePath(pathEn) : pathEn;
    }

    public static String translateSubEvidencePath(String pathEn) throws WSBusinessException {
        if (CX_API.get()) {
            String translatedPath = EvidenceType.translatePath(pathEn);
            // When the evidence path is unchanged it is treated as a sub-evidence and looked up in
            // the relations dictionary.
            return translatedPath.equals(pathEn) ?
                    translateToCz(pathEn, RelationsConstants.RELATIONS_DICTIONARY) : translatedPath;
        }
        return pathEn;
    }

    /**
     * Vraci element XML prislusejici do REST API, tzn. element ktery danym slovnikem mapuje nazvy vlastnosti
     * <p/>
     * Ve vychozim stavu (bez cx api) vraci vstupni element.
     *
     * @param documentElement      element ke zabaleni
     * @param propertiesDictionary slovnik properties
     */
    public static Element createElement(Element documentElement, Dictionary propertiesDictionary) {
        if (CX_API.get() && propertiesDictionary != null) {
            // The cx element wraps the original and maps property names through the dictionary.
            return new CxElement(documentElement, propertiesDictionary);
        } else {
            return documentElement;
        }
    }

    /**
     * Metoda vraci ze vstupniho uzlu element, podporuje vstup z cx api DOM API i klasickeho REST API
     *
     * @param node uzel XML dokumentu
     * @return element odpovidajici uzlu
     */
    public static Element castNode(Node node) {
        // Cx nodes are rewrapped so callers always get an Element; other nodes must already be
        // Elements or a ClassCastException follows.
        return node instanceof CxLocalizedNode ?
                ((CxLocalizedNode) node).rewrap() : (Element) node;
    }

    /**
     * Nastavuje slovnik do elementu, pokud jde o lokalizovany uzel cx api.
     *
     * @param element    element, do nehoz je nastavovan slovnik
     * @param dictionary slovnik
     */
    public static void setDictionary(Element element, Dictionary dictionary) {
        if (element instanceof CxLocalizedNode) {
            ((CxLocalizedNode) element).setDictionary(dictionary);
        }
    }

    /**
     * Metoda vraci priznak, zda je dany uzel primym potomkem elementu
     *
     * @param node    uzel
     * @param element rodicovsky element
     * @return true, pokud je uzel potomkem elementu, jinak false
     */
    public static boolean isElementInParent(Node node, Element element) {
        // bez cx api zkontrolujeme, zda je uzel podrizen aktualnimu prvku
        boolean elementInParent = node instanceof Element && node.getParentNode().equals(element);
        // v cx api zkontrolujeme, zda je element rozbalenym rodicem uzlu
        boolean cxElementInParent = node instanceof CxLocalizedNode &&
                element.equals(
                        ((CxLocalizedNode) node.getParentNode()).unwrap());
        // Either check may match; a cx node is compared to the unwrapped parent so plain and
        // wrapped elements compare equal.
        return elementInParent || cxElementInParent;
    }

    public static boolean equalsPolozky(String value) {
        // Comparison ignores case, so "Items" or "POLOZKY" also match; null never matches.
        String valueToCompare = CX_API.get() ? "items" : "polozky";
        return value != null && value.equalsIgnoreCase(valueToCompare);
    }

    /**
     * Vstupem je URL adresa a metoda vraci odkaz ve spravnem jazyce dle pristupu pres REST API
     *
     * @param evidenceType typ podevidence
     * @param subEvidence  URL adresa podevidence
     * @return URL adresu dane podevidence dle nastaveneho jazyka
     * @throws cz.talretro.service.WSBusinessException chyba vyhledani prekladu
     */
    public static String getRelationUrl(EvidenceType evidenceType, String subEvidence) throws WSBusinessException {
        if (CX_API.get()) {  // pouzijeme CX_API mapovani a translace
            try {
                // A sub-evidence unknown to the relations dictionary falls back to the parent
                // evidence English path.
                return translateToEn(subEvidence, RelationsConstants.RELATIONS_DICTIONARY);
            } catch (UnknownPropertyException ignore) {
                //fallback is direct url
                return evidenceType.getPathEn();
            }
        } else {
            return subEvidence;
        }

    }

    /**
     * Factory pro vytvareni deskriptoru reportu, pro cx api vraci anglickou variantu
     */
    public static ReportDescriptor createReportDescriptor(String reportId, String reportName,
                                                          boolean isDefault, String predvybranyPocet, boolean rozsiritelna,
                                                          boolean sumovana, String description, String sumKod, String reportCode) {
        if (CX_API.get()) {
            return new ReportDescriptorEn(reportId, reportName, isDefault, predvybranyPocet,
                    rozsiritelna, sumovana, description, sumKod, reportCode);
        } else {
            return new ReportDescriptor(reportId, reportName, isDefault, predvybranyPocet,
                    rozsiritelna, sumovana, description, sumKod, reportCode);
        }
    }

    public static Set<EvidenceType> onlyEvidenceTypes(Set<EvidenceType> evidenceTypesForFilter) {
        Set<EvidenceType> allowedEvidenceTypes = new HashSet<EvidenceType>();
        for (EvidenceType evidenceType : evidenceTypesForFilter) {
            if (!CX_API.get() || !evidenceType.isCxRestricted()) {
                allowedEvidenceTypes.add(evidenceType);
            }
        }

        // If filtering leaves nothing under cx api, every non-restricted evidence is returned
        // instead, so an empty result only occurs without cx api and empty input.
        if (allowedEvidenceTypes.isEmpty() && CX_API.get()) {
            for (EvidenceType evidenceType : EvidenceType.values()) {
                if (!evidenceType.isCxRestricted()) {
                    allowedEvidenceTypes.add(evidenceType);
                }
            }
        }
        return allowedEvidenceTypes;
    }

    public static String hooksCondition(boolean applyApiFilter) {
        // Gives e.g. "cx_api = true"; an empty string means no filter, which both callers below
        // test for.
        return applyApiFilter ? "cx_api = " + CX_API.get() : "";
    }

    public static String whereHooksCondition(boolean applyApiFilter) {
        final String hooksCondition = hooksCondition(applyApiFilter);
        return hooksCondition.isEmpty() ? "" : "where " + hooksCondition;
    }

    public static String andHooksCondition(boolean applyApiFilter) {
        final String hooksCondition = hooksCondition(applyApiFilter);
        return hooksCondition.isEmpty() ? "" : "and " + hooksCondition;
    }

    public static boolean isHiddenType(PropertyDescriptor.PropertyType propertyType) {
        // Collection properties are hidden only in the classic API.
        return !CX_API.get() && propertyType == PropertyDescriptor.PropertyType.collection;
    }

    public static boolean autoFixCamelCaseForCodeTableValuesInWql() {
        return !CX_API.get();
    }

    /**
     * Polozka ciselniku s prelozenym kodem.
     */
    private static class TranslatedCiselnik implements WSCiselnikAPI {

        private int id;

        private String kod;

        private String nazev;

        /**
         * Keeps the source id so translated items still refer to the same records.
         */
        public TranslatedCiselnik(int id, String kod, String nazev) {
            this.id = id;
            this.kod = kod;
            this.nazev = nazev;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String getKod() {
            return kod;
        }

        @Override
        public void setKod(String kod) {
            this.kod = kod;
        }

        @Override
        public String getNazev() {
            return nazev;
        }

        @Override
        public String toString() {
            // The translated code is used as the text form.
            return getKod();
        }
    }

}
