package cz.talretro.stapler.export;

import java.io.IOException;
import java.util.Map;

/**
 * Abstrakce pro serializaci dat do libovolneho formatu.
 */
public interface DataWriter {

    /**
     * Jednoduchá hodnota
     * @param name je název elementu
     * @param value hodnota, ktera se uvede v podobe string hodnoty
     */
    public void value(String name, Object value) throws IOException;

    /**
     * Jednoduchá hodnota s atributy.
     * @param name je název elementu
     * @param value hodnota, ktera se uvede v podobe string hodnoty
     * @param valueType typ, podle ktereho se prizpusobi serializace hodnoty
     * @param attrs atributy
     * @throws IOException
     */
    public void valueWithAttribute(String name, Object value, Class<?> valueType, Map<String, Object> attrs)
            throws IOException;

    /**
     * Jednoducha hodnota s atributy bez udaneho typu hodnoty.
     * @param name nazev elementu obsahujiciho hodnotu
     * @param value hodnota
     * @param attrs atributy
     * @throws IOException
     */
    public void valueWithAttribute(String name, Object value, Map<String, Object> attrs)
            throws IOException;

    /**
     * Prevede hodnotu do vystupni podoby.
     *
     * @param value hodnota
     * @param valueQuote uvozovky okolo hodnoty, ktera neni null
     * @param noQuote znaky okolo hodnoty null
     * @return String
     */
    public String convertValue(Object value, String valueQuote, String noQuote);

    /**
     * Prevede vstupni hodnotu do vystupni podoby, provede eventualne escaping, ...
     * metoda se pouziva pro serializaci dat.
     * @param input vstup
     * @return v escapovane podobe
     */
    public String escape(String input);

    /**
     * vyvola zacatek nasledujiciho vypisu pole
     * @param name nazev elementu pole
     * @param itemsName nazev polozek pole
     * @param attrs atributy
     * @throws IOException
     */
    public void startArray(String name, String itemsName, Map<String, Object> attrs) throws IOException;

    /**
     * vyvola zacatek nasedujiciho vypisu pole
     * @param name nazev elementu pole
     * @param itemsName nazev polozek pole
     * @throws IOException
     */
    public void startArray(String name, String itemsName) throws IOException;

    /**
     * konec vypisu pole
     * @throws IOException
     */
    public void endArray() throws IOException;

    /**
     * zapise nazev zacinajiciho objektu (=elementu)
     * @param name Jmeno objektu
     * @throws IOException
     */
    public void startObject(String name) throws IOException;

    /**
     * zapise konec objektu (=elementu)
     * @throws IOException
     */
    public void endObject() throws IOException;

    /**
     * Zapise atribut
     * @param key nazev prvku / atributu uzlu
     * @param value hodnota prvku / atributu
     * @throws IOException
     */
    public void writeAttribute(String key, Object value) throws IOException;

    /**
     * Zapise komentar
     * @param comment komentar
     * @throws IOException
     */
    public void writeComment(String comment) throws IOException;

    /**
     * Pokud je prace s outputem hotova, pak by mela byt volana close() metoda
     * @throws IOException
     */
    public void close() throws IOException;

    /**
     * @return urlResolver
     */
    public XmlExportUrlResolver getUrlResolver();

    /**
     * Vrati TRUE pouze v pripade, ze objekt s danou cestou {@code path} by mel byt vyplneny,
     * tj. zda je cesta vyzadana uzivatelem.
     * @param path
     */
    public boolean matchesPathToInclude(String path);

    /**
     * Zda odvozene tridy podpoduji zadavani vic prvku stejneho jmena
     * @return true/false
     */
    public boolean supportsMoreElementsOfTheSameName();

    /**
     * Zda odvozene tridy maji podporu pro atributy
     */
    public boolean supportsAttributes();

    /**
     * Zda odvozene tridy maji podporu pro komentare
     */
    public boolean supportsComments();

}
