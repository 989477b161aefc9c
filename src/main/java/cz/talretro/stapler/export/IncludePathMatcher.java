package cz.talretro.stapler.export;

/**
 * Ukol tridy je zjistit, jestli zadana cesta se shoduje s cestou vyzadanou uzivatelem.
 */
public interface IncludePathMatcher {

    /**
     * Vrati TRUE pouze v pripade, ze objekt s danou cestou {@code path} by mel byt vyplneny,
     * tj. zda je cesta vyzadana uzivatelem.
     */
    public boolean matchesPathToInclude(String path, int levelDeep);

}
