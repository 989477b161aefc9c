package cz.talretro.api;

/**
 * Class where is set some project properties like isPodvojUcto
 * 
 */
public interface ProjectHelper {

    /**
     * Project-wide accounting mode flags.
     */
    boolean isDanEvid();

    boolean isPodvojUcto();

    String getLicenseDescription();

}
