package cz.talretro.api;

/**
 * Evidence pro komunikaci s EET - vyuziti napr. pro simulaci chodu Evidence
 * 
 */
public interface EetKomEvidence extends Evidence {

}
