package cz.talretro.vo;

import java.io.Serializable;

/**
 * Souhrn dluhu.
 */
public class SouhrnInfo implements Serializable {

    /**
     * All amounts are nullable Doubles; null means not filled in.
     */
    private Double limitFakt;

    private String splatText;

    private Double celkFakt;

    private Double nezaplaceno;

    private Double nezaplacenoPoDatSplat;

    private Double prumProdleva;

    private Double neuzPpp;

    private Double neuzNav;

    private Double neuzObp;

    private Double neuzPpv;

    private Double neuzNap;

    private Double neuzObv;

    /**
     * @return the celkFakt
     */
    public Double getCelkFakt() {
        return celkFakt;
    }

    /**
     * @param celkFakt the celkFakt to set
     */
    public void setCelkFakt(Double celkFakt) {
        this.celkFakt = celkFakt;
    }

    /**
     * @return the limitFakt
     */
    public Double getLimitFakt() {
        return limitFakt;
    }

    /**
     * @param limitFakt the limitFakt to set
     */
    public void setLimitFakt(Double limitFakt) {
        this.limitFakt = limitFakt;
    }

    /**
     * @return the neuzNap
     */
    public Double getNeuzNap() {
        return neuzNap;
    }

    /**
     * @param neuzNap the neuzNap to set
     */
    public void setNeuzNap(Double neuzNap) {
        this.neuzNap = neuzNap;
    }

    /**
     * @return the neuzNav
     */
    public Double getNeuzNav() {
        return neuzNav;
    }

    /**
     * @param neuzNav the neuzNav to set
     */
    public void setNeuzNav(Double neuzNav) {
        this.neuzNav = neuzNav;
    }

    /**
     * @return the neuzObp
     */
    public Double getNeuzObp() {
        return neuzObp;
    }

    /**
     * @param neuzObp the neuzObp to set
     */
    public void setNeuzObp(Double neuzObp) {
        this.neuzObp = neuzObp;
    }

    /**
     * @return the neuzObv
     */
    public Double getNeuzObv() {
        return neuzObv;
    }

    /**
     * @param neuzObv the neuzObv to set
     */
    public void setNeuzObv(Double neuzObv) {
        this.neuzObv = neuzObv;
    }

    /**
     * @return the neuzPpp
     */
    public Double getNeuzPpp() {
        return neuzPpp;
    }

    /**
     * @param neuzPpp the neuzPpp to set
     */
    public void setNeuzPpp(Double neuzPpp) {
        this.neuzPpp = neuzPpp;
    }

    /**
     * @return the neuzPpv
     */
    public Double getNeuzPpv() {
        return neuzPpv;
    }

    /**
     * @param neuzPpv the neuzPpv to set
     */
    public void setNeuzPpv(Double neuzPpv) {
        this.neuzPpv = neuzPpv;
    }

    /**
     * @return the nezaplaceno
     */
    public Double getNezaplaceno() {
        return nezaplaceno;
    }

    /**
     * @param nezaplaceno the nezaplaceno to set
     */
    public void setNezaplaceno(Double nezaplaceno) {
        this.nezaplaceno = nezaplaceno;
    }

    /**
     * @return the prumProdleva
     */
    public Double getPrumProdleva() {
        return prumProdleva;
    }

    /**
     * @param prumProdleva the prumProdleva to set
     */
    public void setPrumProdleva(Double prumProdleva) {
        this.prumProdleva = prumProdleva;
    }

    /**
     * @return the splatText
     */
    public String getSplatText() {
        return splatText;
    }

    /**
     * @param splatText the splatText to set
     */
    public void setSplatText(String splatText) {
        this.splatText = splatText;
    }

    /**
     * @return the nezaplacenoPoDatSplat
     */
    public Double getNezaplacenoPoDatSplat() {
        return nezaplacenoPoDatSplat;
    }

    /**
     * @param nezaplacenoPoDatSplat the nezaplacenoPoDatSplat to set
     */
    public void setNezaplacenoPoDatSplat(Double nezaplacenoPoDatSplat) {
        this.nezaplacenoPoDatSplat = nezaplacenoPoDatSplat;
    }

    /**
     * Vraci, zda jsou vsechny ciselne hodnoty nevyplnene nebo nulove
     * (null/0.0).
     *
     * @return
     *          true, jsou-li vsechny ciselne hodnoty nevyplnene nebo nulove (null/0.0), jinak
     *          false
     */
    public boolean getEmpty() {
        return (limitFakt == null || limitFakt.doubleValue() == 0.0) &&
                (celkFakt == null || celkFakt.doubleValue() == 0.0) &&
                (nezaplaceno == null || nezaplaceno.doubleValue() == 0.0) &&
                    (nezaplacenoPoDatSplat == null || nezaplacenoPoDatSplat.doubleValue() == 0.0) &&
                        (prumProdleva == null || prumProdleva.doubleValue() == 0.0) &&
                            (neuzPpp == null || neuzPpp.doubleValue() == 0.0) &&
                                (neuzNav == null || neuzNav.doubleValue() == 0.0) &&
                                    (neuzObp == null || neuzObp.doubleValue() == 0.0) &&
                                        (neuzPpv == null || neuzPpv.doubleValue() == 0.0) &&
                                            (neuzNap == null || neuzNap.doubleValue() == 0.0) &&
                                                (neuzObv == null || neuzObv.doubleValue() == 0.0);
    }
}
