package cz.talretro.api;

/**
 * tento interface je společný předek pro všechny třídy, které obsahují parametry volání 
 */
public interface Parameters  {	
}
