package cz.talretro.api;

/**
 * rozhraní pro libovolnou non-hibernate evidenci, tedy pro čistě virtuální evidenci, kdy není primárně odkazovaný konkrétní model objektů
 * (zároveň je to ale možné více na úrovni subevidencí)
 */

public interface VirtualEvidence extends RequestContextProvider
{
    /**
     * Period codes shared by all virtual evidences, for monthly or quarterly reports.
     */
    public static final String PERIODA_MESIC = "mesic";
    public static final String PERIODA_CTVRLETI = "ctvrtleti";


    /**
     * vraci identifikator formulare
     */
    public int getFormId();
    
    /**
     * vraci jmeno bez/s jazykovy/m preklad/em
     */
    public String getName( RequestContext ctx );
    
    /**
     * vraci pristup k jazykovym balickum pro dany jazyk
     */
    public BundleAccessor getBundleAccesor( String jazyk );

}
