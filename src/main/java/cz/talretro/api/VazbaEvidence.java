package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

/**
 * Subevidencni rozhrani pro evidenci, ktera by mela pracovat s relacemi mezi
 * dvema objekty. 
 */
public interface VazbaEvidence extends SubEvidence
{
    /**
     * Metoda by mela zjistit zda container je A (true) nebo B (false).
     * @param vazba Objekt vztahu.
     * @return Pokud rodic je A=true, pokud rodic je B=false.
     */
    public boolean parentIsA(Object vazba, RequestArgs args) throws WSBusinessException;
    
    /**
     * Rika jaka je EvidenceType objektu A
     */
    public EvidenceType getEvidenceTypeForObjectA(Object vazba, RequestArgs args) throws WSBusinessException;
    
    /**
     * Rika jaka je EvidenceType objektu B
     */
    public EvidenceType getEvidenceTypeForObjectB(Object vazba, RequestArgs args) throws WSBusinessException;
    
    /**
     * Vraci instanci objektu A
     */
    public Object getInstanceForObjectA(Object vazba, RequestArgs args) throws WSBusinessException;
    
    /**
     * Vraci instanci objektu B
     */
    public Object getInstanceForObjectB(Object vazba, RequestArgs args) throws WSBusinessException;
    
}
