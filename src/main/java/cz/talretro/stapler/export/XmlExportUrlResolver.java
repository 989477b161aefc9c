package cz.talretro.stapler.export;

import cz.talretro.vo.WSIdable;

/**
 * Rozhranni pro resolvovani odkazu v exportu.
 */
public interface XmlExportUrlResolver {

    /**
     * Je vracena URL pro zobrazeni listu
     * @param level uroven
     */
    public String getListUrl(int level);

    /**
     * Je vracena URL pro zobrazeni detailu objektu.
     * @param level uroven
     * @param idObject objekt
     */
    public String getDetailUrl(int level, WSIdable idObject);

    /**
     * Je vracen prefix pro staticky obsah.
     */
    public String getStaticPrefix();

}
