package cz.talretro.api;

/**
 * Any init of this evidence has to call initSql.
 */
public interface ObratPolozkaViewEvidence extends Evidence {
    /**
     * z metody init v ObratPolozkaViewEvidence je potřeba pouštět initSql
     * zavolání initSql je vždycky potřeba
     */
    public void initSql(RequestContext context);

}
