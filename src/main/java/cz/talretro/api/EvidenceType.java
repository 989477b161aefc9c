/*
 * Catalogue of the record kinds the API can address. Each constant carries a primary path segment,
 * an optional English path, a restriction flag, alternative path spellings and the fully qualified
 * name of the class that serves it. An incoming segment is resolved in one of two ways. The caller
 * can ask each constant matchesPath, which compares the primary path and aliases ignoring case, or
 * it can first pass an English segment through translatePath to get back a primary path. The
 * primary path also drives toString and the four template getters, so it is the string that
 * identifies a constant outside Java code. All state is set while the constants are built, and no
 * method shown here changes it.
 */
package cz.talretro.api;

import java.io.Serializable;

/**
 * As an enum it is serialized by constant name alone, so none of the fields below are written out.
 * Renaming a constant breaks reading stored instances, while editing its path strings does not.
 * Declaration order below is the order of values(), which translatePath scans, and it also fixes
 * each ordinal.
 */
public enum EvidenceType implements Serializable, EvidenceTypeContract {

    // Váš adresář
    ADR_KONTAKT("kontakt", "contact", false, new String[]{"kontakty", "kontakts", "contacts", "contact"}, "cz.talretro.net.server.evidence.AdresarEvidenceResource"),
    /**
     * Constants built with the five-argument constructor get an English path, and every such entry
     * in this list passes cxRestricted false. Here translatePath("address-book") returns
     * "adresar". This entry and ADR_KONTAKT name the same resource class, so that class alone
     * cannot tell which of the two kinds a request came through.
     */
    ADRESAR("adresar", "address-book", false, new String[]{"adresare", "adresars"}, "cz.talretro.net.server.evidence.AdresarEvidenceResource"),
    /**
     * Three-argument entries leave pathEn null and cxRestricted true. translatePath never resolves
     * to them, so English-looking aliases such as "event" and "events" reach this constant only
     * through matchesPath.
     */
    ADR_UDALOST("udalost", new String[]{"udalosti", "event", "events"}, "cz.talretro.net.server.evidence.AdrEventEvidenceResource"),
    /**
     * Aliases usually hold a plural form plus a form with an English-style plural ending.
     * matchesPath therefore accepts "typ-aktivity", "typy-aktivit" and "TYP-AKTIVITIES" alike.
     */
    TYP_AKTIVITY("typ-aktivity", new String[]{"typy-aktivit", "typ-aktivities"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_NAKLADU("typ-nakladu", new String[]{"typy-nakladu", "typ-nakladus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NAKLAD("naklad", new String[]{"naklady", "typ-naklads"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ADR_BANKOVNI_UCET("adresar-bankovni-ucet", new String[]{"adresar-bankovni-ucty", "adresar-bankovni-ucets"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_FIREM("skupina-firem", new String[]{"skupiny-firem", "skupina-firems"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Smluvní agenda
    SMLOUVA("smlouva", new String[]{"smlouvy", "smlouvas"}, "cz.talretro.net.server.evidence.SmlouvaEvidenceResource"),
    /**
     * SMLOUVA and this entry both name SmlouvaEvidenceResource. Whatever that class does, it
     * receives requests for both constants.
     */
    DODAVATELSKA_SMLOUVA("dodavatelska-smlouva", new String[]{"dodavatelske-smlouvy", "dodavatelska-smlouvas"}, "cz.talretro.net.server.evidence.SmlouvaEvidenceResource"),
    TYP_SMLOUVY("typ-smlouvy", new String[]{"typy-smluv", "typ-smlouvas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    DODAVATELSKY_TYP_SMLOUVY("dodavatelsky-typ-smlouvy", new String[]{"dodavatelske-typy-smluv", "dodavatelsky-typ-smlouvas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * An alias array may hold any number of spellings. matchesPath returns at the first hit, so
     * reordering the array never changes whether a segment matches.
     */
    STAV_SMLOUVY("stav-smlouvy", new String[]{"stavy-smluv", "stav-smlouvies", "stav-smlouvys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SMLOUVA_POLOZKA("smlouva-polozka", new String[]{"smlouvy-polozky", "smlouva-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Přijaté objednávky
    OBJEDNAVKA_IN("objednavka-prijata", new String[]{"objednavky-prijate", "orders", "order", "objednavkas", "objednavky", "objednavka", "objednavka-prijatas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    /**
     * OBJEDNAVKA_IN just above accepts English aliases such as "orders" but has no English path.
     * translatePath("orders") therefore returns "orders" unchanged, and the segment still matches
     * OBJEDNAVKA_IN through its alias list.
     */
    OBJEDNAVKA_IN_POLOZKA("objednavka-prijata-polozka", new String[]{"objednavka-prijata-polozky", "objednavka-prijata-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Spellings that differ by a single word ending, such as "rady-objednavek-prijatych" and
     * "rady-objednavek-prijate", must each be listed. matchesPath does whole-string comparison
     * that ignores case only, with no prefix or stem logic.
     */
    OBJEDNAVKA_IN_RADA("rada-objednavky-prijate", new String[]{"rady-objednavek-prijatych", "rada-objednavky-prijates", "rady-objednavek-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_IN_TYP("typ-objednavky-prijate", new String[]{"typy-objednavek-prijatych", "typ-objednavky-prijates", "typy-objednavek-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Vydané objednávky
    OBJEDNAVKA_OUT("objednavka-vydana", new String[]{"objednavky-vydane", "objednavka-vydanas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    OBJEDNAVKA_OUT_POLOZKA("objednavka-vydana-polozka", new String[]{"objednavka-vydana-polozky", "objednavka-vydana-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_OUT_TYP("typ-objednavky-vydane", new String[]{"typy-objednavek-vydanych", "typ-objednavky-vydanes", "typy-objednavky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBJEDNAVKA_OUT_RADA("rada-objednavky-vydane", new String[]{"rady-objednavek-vydanych", "rada-objednavky-vydanes", "rady-objednavky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Vydané poptávky
    POPTAVKA_OUT("poptavka-vydana", new String[]{"poptavky-vydane", "poptavka-vydanas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POPTAVKA_OUT_POLOZKA("poptavka-vydana-polozka", new String[]{"poptavka-vydana-polozky", "poptavka-vydana-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_OUT_TYP("typ-poptavky-vydane", new String[]{"typy-poptavek-vydanych", "typ-poptavky-vydanes", "typy-poptavky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_OUT_RADA("rada-poptavky-vydane", new String[]{"rady-poptavek-vydanych", "rada-poptavky-vydanes", "rady-poptavky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Přijaté poptávky
    POPTAVKA_IN("poptavka-prijata", new String[]{"poptavky-prijate", "poptavka-prijatas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POPTAVKA_IN_POLOZKA("poptavka-prijata-polozka", new String[]{"poptavka-prijata-polozky", "poptavka-prijata-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_IN_TYP("typ-poptavky-prijate", new String[]{"typy-poptavek-prijatych", "typ-poptavky-prijates", "typy-poptavky-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPTAVKA_IN_RADA("rada-poptavky-prijate", new String[]{"rady-poptavek-prijatych", "rada-poptavky-prijates", "rady-poptavky-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // vydané nabídky
    NABIDKA_OUT("nabidka-vydana", new String[]{"nabidky-vydane", "nabidka-vydanas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    NABIDKA_OUT_POLOZKA("nabidka-vydana-polozka", new String[]{"nabidka-vydana-polozky", "nabidka-vydana-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_OUT_TYP("typ-nabidky-vydane", new String[]{"typy-nabidek-vydanych", "typ-nabidky-vydanes", "typy-nabidky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_OUT_RADA("rada-nabidky-vydane", new String[]{"rady-nabidek-vydanych", "rada-nabidky-vydanes", "rady-nabidky-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Přijaté nabídky
    NABIDKA_IN("nabidka-prijata", new String[]{"nabidky-prijate", "nabidka-prijatas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    NABIDKA_IN_TYP("typ-nabidky-prijate", new String[]{"typy-nabidek-prijatych", "typ-nabidky-prijates", "typy-nabidky-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_IN_POLOZKA("nabidka-prijata-polozka", new String[]{"nabidka-prijata-polozky", "nabidka-prijata-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NABIDKA_IN_RADA("rada-nabidky-prijate", new String[]{"rady-nabidek-prijatych", "rada-nabidky-prijates", "rady-nabidky-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Přijaté faktury
    FAKTURA_IN("faktura-prijata", new String[]{"faktury-prijate", "invoice-ins", "invoices-in", "invoice-in", "faktura-prijatas", "import"}, "cz.talretro.net.server.evidence.FakturaEvidenceResource"),
    /**
     * FAKTURA_IN just above accepts "import" and several English forms purely as aliases. None of
     * them goes through translatePath, because that entry has no English path.
     */
    FAKTURA_IN_POLOZKA("faktura-prijata-polozka", new String[]{"faktura-prijata-polozky", "faktura-prijata-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_IN_TYP("typ-faktury-prijate", new String[]{"typy-faktur-prijatych", "typ-faktury-prijates", "typy-faktury-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_IN_RADA("rada-faktury-prijate", new String[]{"rady-faktur-prijatych", "rada-faktury-prijates", "rady-faktury-prijate"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Besides its own forms, this constant accepts aliases on a second stem, "typ-ucetni-operace"
     * and its plurals, so segments on either stem reach it. Its English path "bookkeeping-method"
     * is translated back to "predpis-zauctovani".
     */
    PREDPIS_ZAUCTOVANI("predpis-zauctovani", "bookkeeping-method", false, new String[]{"predpisy-zauctovani", "predpis-zauctovanis", "typ-ucetni-operace", "typ-ucetni-operaces", "typy-ucetnich-operaci"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Číselné řady, Místo určení
    RADA("rada", new String[]{"rady", "radas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ROCNI_RADA("rocni-rada", new String[]{"rocni-rady", "rocni-radas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MISTO_URCENI("misto-urceni", new String[]{"mista-urceni", "mista-urcenis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Texty
    TEXT("text", new String[]{"texty", "texts"}, "cz.talretro.net.server.evidence.TextEvidenceResource"),

    // Pokladna a banka
    POKLADNI_POHYB("pokladni-pohyb", new String[]{"pokladni-pohyby", "pokladni-pohybs"}, "cz.talretro.net.server.evidence.BankaPokladnaEvidenceResource"),
    POKLADNI_POHYB_POLOZKA("pokladni-pohyb-polozka", new String[]{"pokladni-pohyb-polozky", "pokladni-pohyb-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POKLADNI_POHYB_RADA("rada-pokladni-pohyb", new String[]{"rady-pokladni-pohyby", "radypokladni-pohybs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POKLADNI_POHYB_TYP("typ-pokladni-pohyb", new String[]{"typy-pokladni-pohyby", "typ-pokladni-pohybs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This entry names its own resource class, while the type, series and item entries beside it
     * name SimpleEvidence. Changing the class string for one entry does not affect the others.
     */
    BANKA("banka", new String[]{"banky", "bankas"}, "cz.talretro.net.server.evidence.BankaEvidenceResource"),
    BANKA_TYP("typ-banka", new String[]{"typy-banky", "typ-bankas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKA_RADA("rada-banka", new String[]{"rady-banky", "rada-bankas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKA_POLOZKA("banka-polozka", new String[]{"banka-polozky", "banka-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    FORMAT_ELEKTRONICKEHO_BANKOVNICTVI("format-elektronickeho-bankovnictvi", new String[]{"formaty-elektronickeho-bankovnictvi", "format-elektronickeho-bankovnictvis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA("pohledavka", new String[]{"pohledavky", "pohledavkas"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    POHLEDAVKA_POLOZKA("pohledavka-polozka", new String[]{"pohledavka-polozky", "pohledavka-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA_TYP("typ-pohledavky", new String[]{"typy-pohledavek", "typ-pohledavkas", "typy-pohledavky"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHLEDAVKA_RADA("rada-pohledavky", new String[]{"rady-pohledavek", "rada-pohledavkas", "rady-pohledavky"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    BANKOVNI_UCET("bankovni-ucet", new String[]{"bankovni-ucty", "bankovni-ucets"}, "cz.talretro.net.server.evidence.BankovniUcetEvidenceResource"),
    POKLADNA("pokladna", new String[]{"pokladny", "pokladnas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRIKAZ_K_UHRADE("prikaz-k-uhrade", new String[]{"prikazy-k-uhrade", "prikaz-k-uhrades", "prikazy-k-uhradam"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    PRIKAZ_K_UHRADE_POLOZKA("prikaz-k-uhrade-polozka", new String[]{"prikaz-k-uhrade-polozky", "prikaz-k-uhrade-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Some entries, such as this one and PRIKAZ_K_UHRADE above, list three aliases. Adding or
     * removing an alias only widens or narrows what matchesPath accepts and has no effect on
     * templates or toString.
     */
    PRIKAZ_K_INKASU("prikaz-k-inkasu", new String[]{"prikazy-k-inkasu", "prikaz-k-inkasus", "prikazy-k-inkasum"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    PRIKAZ_K_INKASU_POLOZKA("prikaz-k-inkasu-polozka", new String[]{"prikaz-k-inkasu-polozky", "prikaz-k-inkasu-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Vzájemný zápočet
    VZAJEMNY_ZAPOCET("vzajemny-zapocet", new String[]{"vzajemne-zapocty", "vzajemny-zapocets"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    /**
     * An alias such as "typ-vzajemny-zapocet" can look like a primary path. matchesPath treats it
     * no differently from the real primary path, but templates and toString use only
     * "typ-vzajemnych-zapoctu".
     */
    VZAJEMNY_ZAPOCET_TYP("typ-vzajemnych-zapoctu", new String[]{"typy-vzajemnych-zapoctu", "typ-vzajemnych-zapoctus", "typ-vzajemny-zapocet"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Interní doklady
    INTERNI_DOKLAD_TYP("typ-interniho-dokladu", "internal-document-type", false, new String[]{"typy-internich-dokladu", "typ-interniho-dokladus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The internal-document group is built with the five-argument constructor throughout. For
     * example, translatePath("internal-document-series") returns "rada-interniho-dokladu", and all
     * four entries report cxRestricted false.
     */
    INTERNI_DOKLAD_RADA("rada-interniho-dokladu", "internal-document-series", false, new String[]{"rady-internich-dokladu", "rada-interniho-dokladus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTERNI_DOKLAD("interni-doklad", "internal-document", false, new String[]{"interni-doklady", "interni-doklads"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    INTERNI_DOKLAD_POLOZKA("interni-doklad-polozka", "internal-document-item", false, new String[]{"interni-doklad-polozky", "interni-doklad-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Vazba mezi doklady
    VAZBA_MEZI_DOKLADY("vazba", new String[]{"vazby", "vazbas"}, "cz.talretro.net.server.evidence.VazbaEvidenceResource"),

    // Přílohy
    PRILOHA("priloha", new String[]{"prilohy", "attachments", "attachment", "prilohas"}, "cz.talretro.net.server.evidence.AttachmentEvidenceResource"),

    // Vydané faktury
    FAKTURA_OUT("faktura-vydana", "invoice-issued", false, new String[]{"faktury-vydane", "invoices", "invoice", "faktury", "fakturas", "faktura", "faktura-vydanas"}, "cz.talretro.net.server.evidence.FakturaVydanaEvidenceResource"),
    /**
     * For FAKTURA_OUT above, translatePath("invoice-issued") returns "faktura-vydana".
     * translatePath("invoice") returns "invoice" unchanged, because that string is an alias rather
     * than an English path, though matchesPath on FAKTURA_OUT still accepts it.
     */
    FAKTURA_OUT_POLOZKA("faktura-vydana-polozka", "invoice-issued-item", false, new String[]{"faktura-vydana-polozky", "faktura-vydana-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    FAKTURA_OUT_TYP("typ-faktury-vydane", "invoice-issued-type", false, new String[]{"typy-faktur-vydanych", "typ-faktury-vydanes", "typy-faktury-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Unlike the three invoice entries above it, this one uses the three-argument constructor. It
     * has no English path and keeps cxRestricted true.
     */
    FAKTURA_OUT_RADA("rada-faktury-vydane", new String[]{"rady-faktur-vydanych", "rada-faktury-vydanes", "rady-faktury-vydane"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Prodejky
    PRODEJKA("prodejka", new String[]{"prodejky", "prodejkas"}, "cz.talretro.net.server.evidence.FakturaVydanaEvidenceResource"),
    /**
     * PRODEJKA above names the same resource class as FAKTURA_OUT, so that class serves both.
     */
    PRODEJKA_TYP("typ-prodejky", new String[]{"typy-prodejek", "typ-prodejkys", "typy-prodejky"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRODEJKA_PLATBA("prodejka-platba", new String[]{"prodejka-platby", "prodejka-platbas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // uživatelé, Role, Práva viditelnosti
    UZIVATELE("uzivatel", "user", false, new String[]{"uzivatele", "uzivateles"}, "cz.talretro.net.server.evidence.UzivatelEvidenceResource"),
    /**
     * Path, English path and first alias are all "role". translatePath("role") returns "role", and
     * matchesPath succeeds on the primary-path check before any alias is read.
     */
    ROLE("role", "role", false, new String[]{"role", "roles"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRAVO_VIDITELNOSTI("pravo-viditelnosti", new String[]{"prava-viditelnosti", "pravo-viditelnostis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // nastavení
    NASTAVENI("nastaveni", new String[]{"nastaveni", "settings", "setting", "nastavenis"}, "cz.talretro.net.server.evidence.NastaveniEvidenceResource"),

    // reporty
    REPORT("report", new String[]{"reporty", "reports"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    
    // EET
    EET_KOMUNIKACE("eet-komunikace", new String[]{}, "cz.talretro.net.server.evidence.EetKomEvidenceResource"),

    // Nastavení
    KURZ("kurz", new String[]{"kurzy", "kurzies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * From here through PENEZNI_USTAV, constants with an English path map it back on translation.
     * For example, "account" becomes "ucet" and "currency" becomes "mena".
     */
    UCET("ucet", "account", false, new String[]{"ucty", "ucets"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MENA("mena", "currency", false, new String[]{"meny", "menas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAT("stat", "country", false, new String[]{"staty", "stats"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CINNOST("cinnost", new String[]{"cinnosti", "cinnosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STREDISKO("stredisko", "centre", false, new String[]{"strediska", "strediskos"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SAZBA_DPH("sazba-dph", "vat-rate", false, new String[]{"sazby-dph", "sazba-dphs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The English path "contract" belongs to this constant, so translatePath("contract") yields
     * "zakazka" and never SMLOUVA or DODAVATELSKA_SMLOUVA. The English paths in this list are all
     * distinct. Adding a duplicate would make translatePath keep returning the earlier-declared
     * constant.
     */
    ZAKAZKA("zakazka", "contract", false, new String[]{"zakazky", "zakazkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_ZAKAZKY("typ-zakazky", new String[]{"typy-zakazek", "typ-zakazkies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_ZAKAZKY("stav-zakazky", new String[]{"stavy-zakazek", "stav-zakazkies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    HODNOCENI_ZAKAZKY("hodnoceni-zakazky", new String[]{"hodnoceni-zakazek", "hodnoceni-zakazkies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    KONST_SYM("konst-symbol", "const-symbol", false, new String[]{"konst-symboly", "konst-symbols"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MERNA_JEDNOTKA("merna-jednotka", "unit-of-measure", false, new String[]{"merne-jednotky", "merna-jednotkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CLENENI_DPH("cleneni-dph", "vat-category", false, new String[]{"cleneni-dph", "cleneni-dphs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * When an alias equals the primary path, as here and on the line above, that alias is never
     * the one that matches. The primary-path comparison in matchesPath has already returned true.
     */
    CLEN_KON_VYK_DPH("cleneni-kontrolni-hlaseni", "vat-control-row", false, new String[]{"cleneni-kontrolni-hlaseni", "cleneni-kontrolni-hlasenis"}, "cz.talretro.net.server.evidence.ClenKonVykDphEvidenceResource"),
    UCETNI_OSNOVA("ucetni-osnova", "accounting-classification", false, new String[]{"ucetni-osnovy", "ucetni-osnovas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UCETNI_OBDOBI("ucetni-obdobi", "accounting-period", false, new String[]{"ucetni-obdobi", "ucetni-obdobis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_ORGANIZACE("typ-organizace", "company-type", false, new String[]{"typy-organizaci", "typ-organizaces"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    KURZ_PRO_CENOTVORBU("kurz-pro-cenotvorbu", new String[]{"kurzy-pro-cenotvorbu", "kurz-pro-cenotvorbus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant accepts a second family of aliases, "smerovy-kod" and its plurals, in addition
     * to its own plural forms.
     */
    PENEZNI_USTAV("penezni-ustav", "financial-institution", false, new String[]{"penezni-ustavy", "penezni-ustavs", "smerovy-kod", "smerove-kody", "smerovy-kodes", "smerovy-kods"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * "zip" and "zips" are aliases only. With no English path, translatePath("zip") returns "zip"
     * unchanged, and matching relies on matchesPath.
     */
    PSC("psc", new String[]{"psc", "pscs", "zip", "zips"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STITEK("stitek", new String[]{"stitky", "stiteks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_STITKU("skupina-stitku", new String[]{"skupiny-stitku", "skupina-stitkus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRENESENI_DPH("preneseni-dph", "vat-transfer", false, new String[]{"preneseni-dph", "preneseni-dphs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UPOMINKA_SABLONA("sablona-upominky", new String[]{"sablony-upominek", "sablona-upominkys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	/**
	 * translatePath("settled-type") returns "forma-uhrady". The entry on the next line has no
	 * English path and stays cxRestricted true.
	 */
	FORMA_UHRADY("forma-uhrady", "settled-type", false, new String[]{"formy-uhrad", "forma-uhradies", "forma-uhradys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	FORMA_UHRADY_ZAUCTOVANI("forma-uhrady-zauctovani", new String[]{"formy-uhrad-zauctovani", "forma-uhrady-zauctovanies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	CERTIFIKACNI_AUTORITA("certifikacni-autorita", new String[]{"certifikacni-autority", "certifikacni-autoritas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	FORMA_DOPRAVY("forma-dopravy", new String[]{"formy-dopravy", "forma-dopravies", "forma-dopravys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	CISLO_BALIKU("cislo-baliku", new String[]{"cisla-baliku", "cislo-balikus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This entry has a single alias. Only "typ-uzivatelske-vazby" and "typ-uzivatelske-vazbys"
     * match it.
     */
    VAZBA_TYP("typ-uzivatelske-vazby", new String[]{"typ-uzivatelske-vazbys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // uživatelské vazby
    VAZBA("uzivatelska-vazba", new String[]{"uzivatelska-vazbas", "uzivatelske-vazby"}, "cz.talretro.net.server.evidence.SubEvidenceResource"),

    // INTRASTAT
    INTRASTAT_KRAJ_URCENI("intrastat-kraj-urceni", "intrastat-destination-region", false, new String[]{"intrastat-kraje-urceni", "intrastat-kraj-urcenis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Every INTRASTAT entry uses the five-argument constructor. Each has an English path, for
     * example "intrastat-extra-movement" maps to "intrastat-zvlastni-pohyb", and each reports
     * cxRestricted false.
     */
    INTRASTAT_ZVLASTNI_POHYB("intrastat-zvlastni-pohyb", "intrastat-extra-movement", false, new String[]{"intrastat-zvlastni-pohyby", "intrastat-zvlastni-pohybs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_OBCHODNI_TRANSAKCE("intrastat-obchodni-transakce", "intrastat-transaction", false, new String[]{"intrastat-obchodni-transakce", "intrastat-obchodni-transakces"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_DODACI_PODMINKY("intrastat-dodaci-podminky", "intrastat-delivery-condition", false, new String[]{"intrastat-dodaci-podminky", "intrastat-dodaci-podminkys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_DRUH_DOPRAVY("intrastat-druh-dopravy", "intrastat-transfer-form", false, new String[]{"intrastat-druhy-dopravy", "intrastat-druh-dopravies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_KURZ("intrastat-kurz", "intrastat-exchange-rate", false, new String[]{"intrastat-kurzy", "intrastat-kurzes"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_MERNA_JEDNOTKA("intrastat-merna-jednotka", "intrastat-unit-of-measure", false, new String[]{"intrastat-merne-jednotky", "intrastat-merna-jednotkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INTRASTAT_KOD_NOMENKLATURY("intrastat-kod-nomenklatury", "intrastat-nomenclature-code", false, new String[]{"intrastat-kody-nomenklatur", "intrastat-kod-nomenklaturies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Workflow
    SKUPINA_PRO_WORKFLOW("skupina-pro-workflow", new String[]{"skupiny-pro-workflow", "skupina-pro-workflows"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    DEFINICE_WORKFLOW("definice-workflow", new String[]{"definice-workflows"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CLENSTVI_PRO_WORKFLOW("clenstvi-pro-workflow", new String[]{"clenstvi-pro-workflows"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    
    // Zastupnost
    ZASTUPNOST("zastupnost", new String[]{"zastupnosti","zastupnosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Skladové hospodářství
    REZERVACE("rezervace", new String[]{"rezervace", "rezervaces"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVA_KARTA("skladova-karta", new String[]{"skladove-karty", "skladova-kartas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * CENIK and INDIVIDUALNI_CENIK on the next line name different resource classes, even though
     * both paths contain "cenik". Matching is on whole strings, so "individualni-cenik" never
     * matches CENIK.
     */
    CENIK("cenik", "price-list", false, new String[]{"ceniky", "ceniks"}, "cz.talretro.net.server.evidence.CenikEvidenceResource"),
    INDIVIDUALNI_CENIK("individualni-cenik", new String[]{"individualni-ceniky", "individualni-ceniks"}, "cz.talretro.net.server.evidence.CenyViewEvidenceResource"),
    DODAVATEL("dodavatel", new String[]{"dodavatele", "dodavatels"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ODBERATEL("odberatel", new String[]{"odberatele", "odberatels"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    VYROBNI_CISLA("vyrobni-cislo", new String[]{"vyrobni-cisla", "vyrobni-cislos"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Aliases here cover a second stem, "cenova-hladina" and its plurals, alongside
     * "cenova-uroven".
     */
    CENOVA_UROVEN("cenova-uroven", new String[]{"cenove-urovne", "cenova-urovens", "cenova-hladina", "cenove-hladiny", "cenova-hladinas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIKOVA_SKUPINA("cenikova-skupina", new String[]{"cenikove-skupiny", "cenikova-skupinas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POPLATKY("poplatek", new String[]{"poplatky", "poplatkies", "poplatkys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PODOBNE_ZBOZI("podobne-zbozi", new String[]{"podobne-zbozi", "podobne-zbozis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SADY_A_KOMPLETY("sady-a-komplety", new String[]{"sady-a-komplety", "sady-a-kompleties", "sady-a-kompletys"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    KUSOVNIK("kusovnik", new String[]{"kusovniky", "kusovniks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_ZBOZI("skupina-zbozi", new String[]{"skupiny-zbozi", "skupina-zbozis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVY_POHYB("skladovy-pohyb", new String[]{"skladove-pohyby", "skladovy-pohybs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVY_POHYB_POLOZKA("skladovy-pohyb-polozka", new String[]{"skladovy-pohyb-polozky", "skladovy-pohyb-polozkas", "skladove-pohyby-polozky"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLADOVY_POHYB_RADA("rada-skladovy-pohyb", new String[]{"rady-skladovych-pohybu", "rada-skladoveho-pohybu", "rada-skladovy-pohybs", "rady-skladove-pohyby"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Among the stock entries, only this one has an English path.
     * translatePath("stock-movement-type") returns "typ-skladovy-pohyb".
     */
    SKLADOVY_POHYB_TYP("typ-skladovy-pohyb", "stock-movement-type", false, new String[]{"typy-skladovych-pohybu", "typy-skladovy-pohybs", "typy-skladove-pohyby", "typ-skladoveho-pohybu"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKLAD("sklad", new String[]{"sklady", "sklads"}, "cz.talretro.net.server.evidence.SkladEvidenceResource"),
    STROM("strom", new String[]{"stromy", "stroms"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STROM_KOREN("strom-koren", new String[]{"strom-koreny", "strom-korens"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STROM_CENIK("strom-cenik", new String[]{"strom-ceniky", "strom-ceniks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAPOVANI_SKLADU("mapovani-skladu", new String[]{"mapovani-skladu", "mapovani-skladus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU("umisteni-ve-skladu", new String[]{"umisteni-ve-skladech", "umisteni-ve-skladus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_REGAL("umisteni-ve-skladu-regal", new String[]{"umisteni-ve-skladu-regaly", "umisteni-ve-skladu-regals"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_POLICE("umisteni-ve-skladu-police", new String[]{"umisteni-ve-skladu-police", "umisteni-ve-skladu-policies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI_VE_SKLADU_MISTNOST("umisteni-ve-skladu-mistnost", new String[]{"umisteni-ve-skladu-mistnosti", "umisteni-ve-skladu-mistnosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ATRIBUT("atribut", new String[]{"atributy", "atributs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRISLUSENSTVI("prislustenstvi", new String[]{"prislustenstvi", "prislustenstvies", "prislustenstvis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_STAVU_CENIKU("typ-stavu-ceniku", new String[]{"typy-stavu-ceniku", "typ-stavu-cenikus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_CENIKU("stav-ceniku", new String[]{"stavy-ceniku", "stav-cenikus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_ATRIBUTU("typ-atributu", new String[]{"typy-atributu", "typ-atributus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_ATRIBUTU("skupina-atributu", new String[]{"skupiny-atributu", "skupina-atributus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INVENTURA("inventura", new String[]{"inventury", "inventuras"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    INVENTURA_POLOZKA("inventura-polozka", new String[]{"inventura-polozky", "inventura-polozkas", "inventury-polozky"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This entry names its own resource class, unlike most stock entries around it, which name
     * SimpleEvidence.
     */
    STAV_SKLADU_K_DATU("stav-skladu-k-datu", new String[]{"stavy-skladu-k-datu", "stav-skladu-k-datus"}, "cz.talretro.net.server.evidence.StavSkladuKDatuEvidenceResource"),

    // Majetek
    MAJETEK("majetek", new String[]{"majetky", "majeteks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    LEASING("leasing", new String[]{"leasingy", "leasings"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAJETEK_TYP("typ-majetku", new String[]{"typy-majetku", "typ-majetkus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    LEASING_TYP("typ-leasingu", new String[]{"typy-leasingu", "typ-leasingus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UMISTENI("umisteni", new String[]{"umisteni", "umistenies", "umistenis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ODPISOVE_SKUPINY("odpisova-skupina", new String[]{"odpisove-skupiny", "odpisova-skupinas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MAJETEK_UDALOST("majetek-udalost", new String[]{"majetek-udalosti", "majetek-udalosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAPUJCKA("zapujcka", new String[]{"zapujcky", "zapujckas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    
    // Mzdové účty
    OSOBA("osoba", new String[]{"osoby", "osobas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    OSOBA_HLAVICKA("osoba-hlavicka", new String[]{"osoby-hlavicky", "osoba-hlavickas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SKUPINA_OSOB("skupina-osob", new String[]{"skupiny-osob", "skupina-osobs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    DITE("dite", new String[]{"deti", "dites"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    NEPRITOMNOST("nepritomnost", new String[]{"nepritomnosti", "nepritomnosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SRAZKA("srazka", new String[]{"srazky", "srazkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    TYP_PRACOVNIHO_POMERU("typ-pracovniho-pomeru", new String[]{"typy-pracovnich-pomeru", "typ-pracovniho-pomerus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MZDY_BANKOVNI_SPOJENI("mzdy-bankovni-spojeni", new String[]{"mzdy-bankovni-spojeni", "mzdy-bankovni-spojenis"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
	PRACOVNI_POMER("pracovni-pomer", new String[]{"pracovni-pomery", "pracovni-pomers"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The alias list mixes singular and plural header forms, "pracovni-pomery-hlavicky" and
     * "pracovni-pomery-hlavicka". Both must be present for both spellings to match.
     */
    PRACOVNI_POMER_HLAVICKA("pracovni-pomer-hlavicka", new String[]{"pracovni-pomery-hlavicky", "pracovni-pomery-hlavicka", "pracovni-pomer-hlavickas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STALA_MZDOVA_SLOZKA("stala-mzdova-slozka", new String[]{"stale-mzdove-slozky", "stala-mzdova-slozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MZDOVA_SLOZKA("mzdova-slozka", new String[]{"mzdove-slozky", "mzdova-slozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SMENA("smena", new String[]{"smeny", "smenas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CISELNIK_MZDOVYCH_SLOZEK("ciselnik-mzdovych-slozek", new String[]{"ciselniky-mzdovych-slozek", "ciselnik-mzdovych-slozeks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRACE("prace", new String[]{"prace", "praces", "pracies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PRACE_MESIC("prace-mesic", new String[]{"prace-mesice", "prace-mesices"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    MZDA("mzda", new String[]{"mzdy", "mzdas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    
    // Závazky
    ZAVAZEK("zavazek", new String[]{"zavazky", "zavazeks"}, "cz.talretro.net.server.evidence.DokladEvidenceResource"),
    ZAVAZEK_POLOZKA("zavazek-polozka", new String[]{"zavazek-polozky", "zavazek-polozkas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAVAZEK_TYP("typ-zavazku", new String[]{"typy-zavazku", "typ-zavazkus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ZAVAZEK_RADA("rada-zavazku", new String[]{"rady-zavazku", "rada-zavazkus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    
    // Uživatelská rozšíření
    FILTR("filtr", new String[]{"filtry", "filtrs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * The primary path is "parametr", so templates and toString use it even when the request
     * arrived as "param".
     */
    PARAM("parametr", new String[]{"param", "parametrs", "parametry", "params"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UZIVATELSKY_DOTAZ("uzivatelsky-dotaz", new String[]{"uzivatelske-dotazy", "uzivatelsky-dotazs"}, "cz.talretro.net.server.evidence.DotazEvidenceResource"),
    UZIVATELSKY_DOTAZ_PARAMETR("uzivatelsky-dotaz-parametr", new String[]{"uzivatelsky-dotaz-parametry", "uzivatelsky-dotaz-parametrs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UZIVATELSKY_DOTAZ_VLASTNOST("uzivatelsky-dotaz-vlastnost", new String[]{"uzivatelsky-dotaz-vlastnosti", "uzivatelsky-dotaz-vlastnosts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * An empty alias array means the loop in matchesPath runs zero times, and only the primary
     * path matches. No entry passes null here, which matchesPath depends on, since iterating a
     * null array throws NullPointerException.
     */
    CUSTOM_BUTTON("custom-button", new String[]{}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * Path, English path and first alias are all "setting-store", so translatePath returns it
     * unchanged. "setting" and "settings" are aliases of NASTAVENI, not of this entry.
     */
    SETTTING("setting-store", "setting-store", false, new String[]{"setting-store", "setting-stores"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This entry and DASHBOARD_SHARING below have empty alias arrays. Each matches only its exact
     * primary path, ignoring case.
     */
    DASHBOARD_PANEL("dashboard-panel", new String[]{}, "cz.talretro.net.server.evidence.DashboardPanelEvidenceResource"),
    DASHBOARD_SHARING("dashboard-sharing", new String[]{}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    XSLT("xslt", new String[]{"xslts"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    // Účetnictví
    OBRAT("obrat", new String[]{"obraty", "obrats"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    STAV_UCTU("stav-uctu", new String[]{"stavy-uctu", "stav-uctus"}, "cz.talretro.net.server.evidence.StavyUctuEvidenceResource"),
    HLAVNI_KNIHA("hlavni-kniha", new String[]{"hlavni-knihy", "hlavni-knihas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    OBRATOVA_PREDVAHA("obratova-predvaha", new String[]{"obratove-predvahy", "obratova-predvahas"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    PODKLADY_DPH("podklady-dph", new String[]{"podklady-dph", "podklady-dphs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    /**
     * This constant also accepts the "vykaz-danove-evidence" stem and names its own resource
     * class.
     */
    DAN_EVID("danova-evidence", new String[]{"danove-evidence", "danova-evidences", "vykaz-danove-evidence", "vykaz-danove-evidences"}, "cz.talretro.net.server.evidence.VykazDanoveEvidenceResource"),
    ANALYZA_ZAKAZKY("analyza-zakazky", new String[]{"analyzy-zakazek", "analyza-zakazkies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    POHYB_NA_UCTECH("pohyb-na-uctech", new String[]{"pohyby-na-uctech", "pohyb-na-uctechs", "pohyb-na-ucteches"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UCETNI_DENIK("ucetni-denik", new String[]{"ucetni-deniky", "ucetni-deniks"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    UCETNI_DENIK_ZJEDNODUSENY("ucetni-denik-zjednoduseny", new String[]{"ucetni-deniky-zjednoduseny", "ucetni-denik-zjednodusenys"}, "cz.talretro.net.server.evidence.UcetniDenikZjednodusenyEvidenceResource"),
    OBRAT_POLOZKA_VIEW("obrat-polozky", new String[]{"obraty-polozky", "obrat-polozkys"}, "cz.talretro.net.server.evidence.ObratPolozkaViewEvidenceResource"),
    SALDO("saldo", new String[]{"salda", "saldos"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ROZVAHA_PO_UCTECH("rozvaha-po-uctech", new String[]{"rozvahy-po-uctech", "rozvaha-po-uctechs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIKOVE_POHYBY_NAKUP("cenikovy-pohyb-nakup", new String[]{"cenikove-pohyby-nakup", "cenikovy-pohyb-nakups"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    CENIKOVE_POHYBY_PRODEJ("cenikovy-pohyb-prodej", new String[]{"cenikove-pohyby-prodej", "cenikovy-pohyb-prodejs"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    VYKAZ_HOSPODARENI("vykaz-hospodareni", new String[]{"vykazy-hospodareni", "vykaz-hospodarenies"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    SALDO_K_DATU("saldo-k-datu", new String[]{"salda-k-datu", "saldo-k-datus"}, "cz.talretro.net.server.evidence.SimpleEvidence"),
    ANALYZA_NAKUPU("analyza-nakupu", new String[]{"analyzy-nakupu", "analyza-nakupus"}, "cz.talretro.net.server.evidence.AnalyzaNakupuProdejeEvidenceResource"),
    /**
     * ANALYZA_NAKUPU and this entry name the same resource class.
     */
    ANALYZA_PRODEJE("analyza-prodeje", new String[]{"analyzy-prodeje", "analyza-prodejes"}, "cz.talretro.net.server.evidence.AnalyzaNakupuProdejeEvidenceResource"),
    /**
     * Being last, this constant has the highest ordinal. A new constant appended after it would
     * become last in values() and in translatePath's scan.
     */
    ZURNAL("zurnal", new String[]{"zurnaly", "zurnals"}, "cz.talretro.net.server.evidence.SimpleEvidence"),

    /**
     * The lone semicolon closes the constant list. Java requires it before fields and methods can
     * follow, and the trailing comma on the line above is legal.
     */
    ;

    /**
     * The primary segment. matchesPath compares it ignoring case, while toString, translatePath
     * and the template getters return or embed it exactly as written.
     */
    private String path;
    /**
     * Lookup key for translatePath, compared case-sensitively. It is null for every constant built
     * with the three-argument constructor.
     */
    private String pathEn;
    /**
     * Defaults to true through the three-argument constructor. Only five-argument entries can set
     * it, and all of them in this list pass false.
     */
    private boolean cxRestricted;
    /**
     * Never null in the shown constants and possibly empty. The same array object is read by
     * matchesPath and returned by getAliasPaths.
     */
    private String[] aliasPaths;
    /**
     * A fully qualified class name kept as a string. The compiler neither checks that the class
     * exists nor creates a dependency on it.
     */
    private String resourceClass;

    /**
     * Java requires the this(...) call to come first. The defaults it writes, a null English path
     * and a true flag, are then replaced by the two arguments.
     */
    EvidenceType(String path, String pathEn, boolean cxRestricted, String[] aliasPaths, String resourceClass) {
        this(path, aliasPaths, resourceClass);
        this.pathEn = pathEn;
        this.cxRestricted = cxRestricted;
    }

    /**
     * Sets the defaults for entries without an English path and stores the alias array reference
     * as given.
     */
    EvidenceType(String path, String[] aliasPaths, String resourceClass) {
        this.path = path;
        this.pathEn = null;
        this.cxRestricted = true;
        this.resourceClass = resourceClass;
        this.aliasPaths = aliasPaths;
    }

    /**
     * Only the name is returned. Locating or loading the class is up to the caller.
     */
    public String getResourceClass() {
        return resourceClass;
    }

    /**
     * Built from the primary path, never from an alias or the English path. For SAZBA_DPH this
     * gives "/evidence/sazba-dph/view".
     */
    public String getViewTemplate() {
        return "/evidence/" + getPath() + "/view";
    }

    /**
     * Same scheme with a "/list" suffix. FAKTURA_OUT gives "/evidence/faktura-vydana/list", even
     * when the request used "invoices".
     */
    public String getListTemplate() {
        return "/evidence/" + getPath() + "/list";
    }

    /**
     * Same scheme with an "/edit" suffix. A new string is concatenated on each call.
     */
    public String getEditTemplate() {
        return "/evidence/" + getPath() + "/edit";
    }

    /**
     * Same scheme with a "/delete" suffix. Renaming a primary path moves all four template
     * locations together.
     */
    public String getDeleteTemplate() {
        return "/evidence/" + getPath() + "/delete";
    }

    /**
     * Tries the primary path first, then each alias in array order, using case-insensitive
     * equality. A null argument fails every equalsIgnoreCase check and yields false. For example,
     * matchesPath("INVOICES") on FAKTURA_OUT is true through its alias "invoices".
     */
    public boolean matchesPath(String path) {
        if (this.path.equalsIgnoreCase(path)) {
            return true;
        }
        // Reached only when the primary path differs. The loop returns at the first alias that
        // matches.
        for (String alias : aliasPaths) {
            if (alias.equalsIgnoreCase(path)) {
                return true;
            }
        }
        // No spelling matched. The segment may still belong to another constant, and this method
        // never looks beyond its own constant.
        return false;
    }

    public String getPath() {
        return path;
    }

    /**
     * Null for every three-argument entry.
     */
    public String getPathEn() {
        return pathEn;
    }

    /**
     * True for three-argument entries and false for the five-argument entries in this list.
     */
    public boolean isCxRestricted() {
        return cxRestricted;
    }

    /**
     * Returns the array held by the constant itself. Any change a caller makes to it would change
     * what matchesPath accepts for everyone.
     */
    public String[] getAliasPaths() {
        return aliasPaths;
    }

    /**
     * Returns the primary path instead of the constant name. Concatenation and logging show
     * "faktura-vydana", while name() and valueOf still use "FAKTURA_OUT".
     */
    @Override
    public String toString() {
        return path;
    }

    /**
     * Maps an English path to its primary path, or returns the input unchanged. Callers can
     * therefore pass either form and get something usable. For example, "vat-rate" becomes
     * "sazba-dph", "sazba-dph" stays "sazba-dph", and an unknown string comes back as it is.
     */
    public static String translatePath(String pathEn) {
        // A null input returns null directly, before the scan that would otherwise call equals on
        // it.
        if (pathEn == null) {
            return null;
        }

        // values() gives a fresh copy of the constants in declaration order, and the first English
        // path that matches wins.
        for (EvidenceType type : values()) {
            // Calling equals on the non-null input keeps entries whose English path is null from
            // throwing. The comparison is case-sensitive, unlike matchesPath, so "Vat-Rate" does
            // not match.
            if (pathEn.equals(type.getPathEn())) {
                return type.getPath();
            }
        }

        // With no match the input is returned as given. For example, "Invoice-Issued" passes
        // through unchanged, and since it is not an alias either, matchesPath on FAKTURA_OUT would
        // then reject it.
        return pathEn;
    }

}
