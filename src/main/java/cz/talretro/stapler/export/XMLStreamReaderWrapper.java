package cz.talretro.stapler.export;

import cz.talretro.service.WSBusinessException;

import java.util.Map;

import org.w3c.dom.Document;

public interface XMLStreamReaderWrapper {

    /**
     * Returns the current start tag's name or moves on to the next one.
     */
    public String getTagStartName() throws WSBusinessException;

    public String findTagStart() throws WSBusinessException ;

    public String findTagStart(String prvek) throws WSBusinessException ;

    public void finishTagStart() throws WSBusinessException ;

    /**
     * Ukonci tag a vsechny jeho deti
     */
    public void finishNode() throws WSBusinessException ;

    /**
     * vrátí textovou hodnotu elementu
     * @return Node Value
     */
    public String getNodeValue() throws WSBusinessException ;

    /**
     * vrátí hodnotu atributu
     * @param name nazev atributu
     * @return Node Value
     */
    public String getAttribute(String name) throws WSBusinessException;


    /**
     * vrátí mapu atributuu
     * @throws WSBusinessException
     */
    public Map<String, String> getAttributes()  throws WSBusinessException;

    /**
     * Vrati aktualni pozici parseru jako DOM XML
     */
    public Document toDOM()
            throws WSBusinessException ;

    public int getRowNumber()
            throws WSBusinessException;

    /**
     * The nesting level as counted by the wrapper, which drives row counting.
     */
    int getDepth();

    void close() throws WSBusinessException;

}
