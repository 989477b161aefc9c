/*
 * Evidence extension adding one initSql method that takes a RequestContext.
 */
package cz.talretro.api;

public interface UcetniDenikZjednodusenyEvidence extends Evidence{
    public void initSql( RequestContext ctx );
}
