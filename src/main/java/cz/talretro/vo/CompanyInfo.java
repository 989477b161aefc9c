/*
 * Carries one company's id, name, registration numbers, country code, organization type code and
 * currency settings, written to XML elements in the fixed order given by @XmlType. kurzDualMena
 * and podvojUcto are kept out of XML, so an instance read from XML has both null until code sets
 * them. Code can also build an instance with the eight-argument constructor, which always sets
 * both. setupCurrenciesIfUndefined then fills any currency field still null from a StatInfo.
 * getUctoDir chooses one of two directory names from podvojUcto.
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder entries are Java property names such as kodStat and kodTypOrg, not the element
 * names country and type, so renaming a mapped field means updating this list too.
 */
@XmlType(propOrder = {"id", "name", "regNo", "vatId", "kodStat", "kodTypOrg", "kodMena", "kodMenaDual", "licenseGroup",
        "show"})
public class CompanyInfo implements Serializable {

    private static final long serialVersionUID = 4897433124846014325L;

    public static final int MAX_NAZEV_LENGTH = 250;
    public static final int MAX_IC_LENGTH = 20;
    public static final int MAX_DIC_LENGTH = 20;
    
    public static final String UCTO_DIR = "UCTO";
    
    public static final String DE_DIR = "DE";

    @XmlElement(name = "id")
    private String id;
    
    @XmlElement(name = "name")
    private String name;
    
    /**
     * Kod statu
     */
    @XmlElement(name = "country")
    private String kodStat;
    
    @XmlElement(name = "type")
    private String kodTypOrg;
    
    /**
     * Kod primarni meny
     */
    @XmlElement(name = "currency")
    private String kodMena;
    
    /**
     * Kod sekundarni meny
     */
    @XmlElement(name = "currencyDual")
    private String kodMenaDual;
    
    /**
     * Kurz sekundarni meny
     */
    @XmlTransient
    private Double kurzDualMena;
    
    // A Boolean rather than a boolean, so null means not set; isPodvojUcto and getUctoDir treat
    // null as false.
    @XmlTransient
    private Boolean podvojUcto;

    @XmlElement(name = "regNo")
    private String regNo;

    @XmlElement(name = "vatId")
    private String vatId;
    
    @XmlElement(name = "licenseGroup")
    private OpaqueId licenseGroup;

    /**
     * Priznak, zda je nactena firma viditelna/ otevritelna.
     */
    @XmlElement(name = "show")
    private Boolean show;

    public CompanyInfo() {
    }

    public CompanyInfo(String kodStat, String kodTypOrg, boolean podvojUcto,
                       String kodMena, String kodMenaDual, double kurzDualMena) {
        // Delegates with regNo and vatId left null.
        this(kodStat, kodTypOrg, podvojUcto, kodMena, kodMenaDual, kurzDualMena, null, null);
    }

    // The primitive podvojUcto and kurzDualMena are boxed here, so an instance built this way
    // never has them null and setupCurrenciesIfUndefined will not replace its rate.
    public CompanyInfo(String kodStat, String kodTypOrg, boolean podvojUcto,
                       String kodMena, String kodMenaDual, double kurzDualMena, String regNo, String vatId) {
        this.kodStat = kodStat;
        this.kodTypOrg = kodTypOrg;
        this.podvojUcto = podvojUcto;
        this.kodMena = kodMena;
        this.kodMenaDual = kodMenaDual;
        this.kurzDualMena = kurzDualMena;
        this.regNo = regNo;
        this.vatId = vatId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKodStat() {
        return kodStat;
    }

    public String getKodTypOrg() {
        return kodTypOrg;
    }
    
    public String getKodMena() {
        return kodMena;
    }

    public String getKodMenaDual() {
        return kodMenaDual;
    }
    
    // Unboxes kurzDualMena, so on an instance read from XML or made by the no-arg constructor this
    // throws NullPointerException unless setupCurrenciesIfUndefined or a constructor has set the
    // rate.
    public double getKurzDualMena() {
        return kurzDualMena;
    }

    public Boolean getPodvojUcto() {
        return podvojUcto;
    }

    public boolean isPodvojUcto() {
        return Boolean.TRUE.equals(podvojUcto);
    }

    @XmlTransient
    public void setPodvojUcto(boolean podvojUcto) {
        this.podvojUcto = podvojUcto;
    }

    // Example: podvojUcto true gives "UCTO", while false or null gives "DE".
    public String getUctoDir() {
        return isPodvojUcto() ? UCTO_DIR : DE_DIR;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getVatId() {
        return vatId;
    }

    public OpaqueId getLicenseGroup() {
        return licenseGroup;
    }

    public Boolean getShow() {
        return show;
    }

    // Declared as Boolean but never returns null; a null show reads as false.
    public Boolean isShow() {
        return Boolean.TRUE.equals(show);
    }

    // Only fields still null are filled, so values from XML or a constructor win, and country is
    // dereferenced only when at least one field is null. Example: kodMena "EUR" and null
    // kodMenaDual and rate, with the CZ entry from StatInfo.getStaty: kodMena stays "EUR",
    // kodMenaDual stays null and the rate becomes 0.0.
    public void setupCurrenciesIfUndefined(StatInfo country) {
        if (kodMena == null) {
            kodMena = country.getKodMeny();
        }
        if (kodMenaDual == null) {
            kodMenaDual = country.getKodMenyDual();
        }
        if (kurzDualMena == null) {
            kurzDualMena = country.getKurzDualMeny();
        }
    }

    @Override
    public String toString() {
        // Falls back from id to name to regNo, and returns null when all three are null.
        return id != null ? id : (name != null ? name : regNo);
    }
}
