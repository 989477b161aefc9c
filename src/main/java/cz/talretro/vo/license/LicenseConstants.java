package cz.talretro.vo.license;

import java.util.Calendar;

/**
 * Konstanty práce s licencemi.
 */
public interface LicenseConstants {

	/**
	 * These values are compile-time constants, so javac copies them into every class that uses
	 * them; after changing a value, recompile all users. "start-unregistered" begins with
	 * START_PREFIX, like LICENSE_START_REGISTRED, so a prefix test on "start" matches both start
	 * licences.
	 */
	public static final String LICENSE_START_UNREGISTRED = "start-unregistered";

	/**
	 * Same string as START_PREFIX; an exact comparison with "start" matches only this licence, not
	 * the unregistered one.
	 */
	public static final String LICENSE_START_REGISTRED = "start";

	public static final String LICENSE_PLUS = "plus";

	public static final String LICENSE_MARKET = "market";
	
	public static final String LICENSE_WEBBY = "webby";
	
	/**
	 * "account" is a prefix of LICENSE_ACCOUNT_OFFICE, so telling them apart needs an exact
	 * comparison.
	 */
	public static final String LICENSE_ACCOUNT = "account";

	public static final String LICENSE_BUSINESS = "business";

	/**
	 * "fact" is a prefix of "fact+", and only an exact comparison separates the two. The same
	 * holds for mini/mini+, profi/profi+, superb/superb+ and uctujte/uctujte+.
	 */
	public static final String LICENSE_FACT = "fact";

	public static final String LICENSE_ADVANCED = "advanced";

	/**
	 * "mzdy" is a prefix of the three "mzdy-" variants below, so a startsWith test on it matches
	 * all four.
	 */
	public static final String LICENSE_MZDY = "mzdy";

	public static final String LICENSE_MZDY_STANDARD = "mzdy-standard";

	public static final String LICENSE_MZDY_PROFI = "mzdy-profi";

	public static final String LICENSE_MZDY_ENTERPRISE = "mzdy-enterprise";

	public static final String LICENSE_MINI = "mini";

	public static final String LICENSE_MINI_PLUS = "mini+";

	public static final String LICENSE_PROFI = "profi";

	public static final String LICENSE_PROFI_PLUS = "profi+";

	public static final String LICENSE_FACT_PLUS = "fact+";

	public static final String LICENSE_SUPERB = "superb";

	public static final String LICENSE_SUPERB_PLUS = "superb+";

	/**
	 * "basic" is also a prefix of LICENSE_BASIC_2016.
	 */
	public static final String LICENSE_BASIC = "basic";

	public static final String LICENSE_STANDARD = "standard";

	public static final String LICENSE_PREMIUM = "premium";

	/**
	 * Same string as FEATURE_ACCOUNT_OFFICE. One value serves as both a licence name and a feature
	 * key, so changing one alone makes them differ.
	 */
	public static final String LICENSE_ACCOUNT_OFFICE= "account-office";

	public static final String LICENSE_ONE_2016 = "one2016";

	public static final String LICENSE_BASIC_2016 = "basic2016";

	public static final String LICENSE_ZDARMA = "zdarma";

	public static final String LICENSE_UCTUJTE = "uctujte";

	public static final String LICENSE_UCTUJTE_PLUS = "uctujte+";

	// ------------------- novy-modularni-cenik

	public static final String FEATURE_DEVELOPER_MODE = "developer-mode"; // cely system je odemcen a je mozno zapinat a vypinat funkce provizorne

	/**
	 * Feature keys are lowercase words joined by hyphens. The constant name need not match the
	 * value, as FEATURE_XML_IMPORT and FEATURE_SYNC show, so look keys up by value.
	 */
	public static final String FEATURE_DAN_EVID = "danova-evidence"; // danova evidence
	public static final String FEATURE_INTRASTAT = "intrastat"; // intrastat
	public static final String FEATURE_EKOKOM = "ekokom"; // evidence ekokom
	public static final String FEATURE_OBECNY_STROM = "obecny-strom"; // obecny strom
	public static final String FEATURE_PODV_UCET = "podvojne-ucetnictvi"; // podvojne ucetnictvi v IS
	public static final String FEATURE_POKROCILE_AKTIVITY = "pokrocile-aktivity"; // pokrocile aktivity
	public static final String FEATURE_AKTIVITY_KALENDAR = "aktivity-kalendar"; // aktivity v kalendari
	public static final String FEATURE_DASHBOARD = "dashboard"; // vyuziti dashboardu
	public static final String FEATURE_UZIV_DASHBOARD = "uziv-dashboard"; // vlastni dashboard
	public static final String FEATURE_HROMADNE_ZMENY = "hromadne-zmeny"; // vyuziti hromadnych zmen
	public static final String FEATURE_ZODPOVEDNA_OSOBA = "zodpovedna-osoba"; // evidence zodpovednych osob
	public static final String FEATURE_PRISTUPOVA_PRAVA = "pristupova-prava"; // pristupova prava
	public static final String FEATURE_PRISTUPOVA_PRAVA_ROLE = "pristupova-prava-role"; // pristupova prava - role
	public static final String FEATURE_REZERVACE = "rezervace"; // vystavovani rezervaci
	public static final String FEATURE_ROZSIRENY_CENIK = "rozsireny-cenik"; // evidence rozsireneho ceniku
	public static final String FEATURE_MINIMALNI_MARZE = "minimalni-marze"; // evidence minimalni marze
	public static final String FEATURE_KUSOVNIK = "kusovnik"; // evidence kusovniku
	public static final String FEATURE_SARZE = "sarze"; // evidence sarzi a expiraci
	public static final String FEATURE_SKLAD_FIFO = "sklad-fifo";
	public static final String FEATURE_SKRIPTOVANI = "skriptovani"; // skriptovani
	public static final String FEATURE_STREDISKA = "strediska"; // evidence stredisek
	public static final String FEATURE_STROMOVY_CENIK = "stromovy-cenik"; // evidence stromoveho ceniku
	public static final String FEATURE_UCTOVANI = "uctovani"; // definovatelne uctovani
	public static final String FEATURE_VLASTNI_FORMULARE = "vlastni-formulare"; // vlastni formulare
	public static final String FEATURE_UZIV_REPORTY = "uziv-reporty"; // uzivatelske reporty
	public static final String FEATURE_UZIV_DOTAZY = "uziv-dotazy"; // uzivatelske dotazy
	public static final String FEATURE_UZIV_XSLT = "uziv-xslt"; // uzivatelske XSLT
	public static final String FEATURE_VYROBNI_CISLA = "vyrobni-cisla"; // evidence vyrobnich cisel
	public static final String FEATURE_ZAKAZKY = "zakazky"; // zakazky
	public static final String FEATURE_ZAKLADNI_PRAVA = "zakladni-prava"; // zakladni pristupova prava
	public static final String FEATURE_ZURNAL = "zurnal"; // zurnal
	public static final String FEATURE_JEN_LOKALNI_PRISTUP = "jen-lokalni-pristup"; // jen lokalni pristup do systemu
	public static final String FEATURE_ON_PREMISES_SERVER = "on-premises-server"; // muze bezet na serveru ve firme

	public static final String FEATURE_CINNOSTI = "cinnosti"; // podpora cinnosti
	public static final String FEATURE_KASA = "kasa"; // podpora pokladny
	public static final String FEATURE_KASA_FISKAL = "kasa-fiskal"; // podpora fiskalizace pokladny
	public static final String FEATURE_KASA_PAY_TERMINAL = "kasa-pay-terminal"; // podpora platebnich terminalu
	public static final String FEATURE_ISPV = "ispv"; // podpora rezimu ISPV
	public static final String FEATURE_IFRS = "ifrs"; // podpora IFRS
	public static final String FEATURE_UPOMINKY = "upominky"; // podpora upominek po splatnosti
	public static final String FEATURE_SLUZBA_UPOMINKY = "sluzba-upominky"; // sluzba upominky
	public static final String FEATURE_MALA_SIT = "mala-sit"; // mala sit
	public static final String FEATURE_PRILOHY = "prilohy"; // podpora priloh
	public static final String FEATURE_SKENER_PRILOH = "skener-priloh"; // podpora skenovani priloh
	public static final String FEATURE_ZAKLADNI_AKTIVITY = "zakladni-aktivity"; // zakladni aktivity
	public static final String FEATURE_KONTAKTY = "kontakty"; // kontakty
	public static final String FEATURE_CERTIFIKAT = "certifikat"; // podpora evidence certifikatu
	public static final String FEATURE_MAPOVANI_SKLADU = "mapovani-skladu"; // mapovani skladu
	public static final String FEATURE_UMISTENI_VE_SKLADU = "umisteni-ve-skladu"; // umisteni ve skladu
	public static final String FEATURE_STREDISKOVA_CENOTVORBA = "strediskova-cenotvorba"; // strediskova cenotvorba
	public static final String FEATURE_STREDISKOVA_ADRESA = "strediskova-adresa"; // podpora adresy na strediscich
	public static final String FEATURE_ZAMYKANI_POKROCILE = "zamykani-pokrocile"; // pokrocile zamykani
	public static final String FEATURE_ANALYZA_PRODEJE = "analyza-prodeje"; // podpora analyza prodeje
	public static final String FEATURE_XML_IMPORT = "import-export-xml"; // import a export XML
	public static final String FEATURE_EVIDENCE_OBJEDNAVEK = "evidence-objednavek"; // evidence objednavek
	public static final String FEATURE_INTERNETOVY_OBCHOD = "internetovy-obchod"; // internetovy obchod
	/**
	 * Two distinct keys with the same meaning in their comments; a test of only one of them does
	 * not see a licence that lists the other.
	 */
	public static final String FEATURE_SYNC = "flexibee-sync";// synchronizace s jinym flexibee
	public static final String FEATURE_SYNC_OLD = "sync";// synchronizace s jinym flexibee
	/**
	 * The read-only and full REST keys are separate strings; holding "rest-api-rw" does not by
	 * itself make "rest-api-ro" present.
	 */
	public static final String FEATURE_REST_API_RO = "rest-api-ro"; // read only RESTové API pro vzdalene aplikace
	public static final String FEATURE_REST_API_RW = "rest-api-rw"; // plne RESTove API pro vzdalene aplikace
	public static final String FEATURE_REST_WEBHOOKS = "rest-webhooks"; // webhooky pro vzdalene aplikace
	public static final String FEATURE_MOBILNI_PRISTUP = "mobilni-pristup"; // mobilni pristup
	public static final String FEATURE_WEBOVY_PRISTUP = "webovy-pristup"; // webovy pristup
	public static final String FEATURE_EDI = "komunikace-edi"; // komunikace EDI
	public static final String FEATURE_INKASO = "inkaso"; // inkaso
	public static final String FEATURE_SIPO = "sipo"; // SIPO
	public static final String FEATURE_PAYPAL = "paypal"; // integrace s paypal
	public static final String FEATURE_POSTOVNI_POUKAZKA_A = "postovni-poukazka-a"; // postovni poukazka A
	public static final String FEATURE_BEZDOKLADOVA_DOBIRKA = "bezdokladova-dobirka"; // bezdokladova dobirka
	public static final String FEATURE_SMLOUVY = "smlouvy"; // evidence smluv
	public static final String FEATURE_PREPLATKY = "preplatky"; // evidence preplatku
	public static final String FEATURE_CLUSTER = "cluster"; // cluster
	public static final String FEATURE_AUTH_SSO_OPENID = "auth-sso-openid"; // autentifikace pomoci OpenIDConnect
	public static final String FEATURE_AUTH_SSO_SAML = "auth-sso-saml"; // autentifikace pomoci SAMLv2
	public static final String FEATURE_AUTH_IT_HIGHWAY = "auth-it-highway"; // autentifikace pomoci ITHighway
	public static final String FEATURE_AUTH_OTP = "auth-otp"; // autentifikace pomoci Time-based One-Time Password
	public static final String FEATURE_AUTH_GOOGLE = "auth-google"; // autentifikace pomoci Google
	public static final String FEATURE_AUTH_UCTUJTE = "auth-uctujte"; // autentifikace pomoci Uctujte
	public static final String FEATURE_PENALE = "penale"; // evidence penale
	public static final String FEATURE_AUTOMATICKA_KOMUNIKACE = "automaticka-komunikace"; // automaticka komunikace
	public static final String FEATURE_OFFLINE_CTECKA = "offline-ctecka"; // offline ctecka
	public static final String FEATURE_OBJEDNANI_DOTAZEM = "objednani-dotazem"; // objednani dotazem
	public static final String FEATURE_WORKFLOW = "workflow"; // workflow
	/**
	 * The three per-carrier keys begin with this string plus a hyphen, so a prefix test on it
	 * matches them too.
	 */
	public static final String FEATURE_PODPORA_DOPRAVCU = "podpora-dopravcu"; // integrace dopravcu
	public static final String FEATURE_PODPORA_DOPRAVCU_PPL= "podpora-dopravcu-ppl"; // integrace dopravce PPL
	public static final String FEATURE_PODPORA_DOPRAVCU_GEIS= "podpora-dopravcu-geis"; // integrace dopravce GEIS
	public static final String FEATURE_PODPORA_DOPRAVCU_CESKA_POSTA = "podpora-dopravcu-ceska-posta"; // integrace dopravce Ceska posta
	public static final String FEATURE_ROZSIRENE_SKLADOVE_FUNKCE = "rozsirene-skladove-funkce"; // rozsirene skladove funkce
	public static final String FEATURE_DODAT_NA = "dodat-na"; // dodaci adresa
	public static final String FEATURE_VICE_REGISTRACI_DPH = "vice-registraci-dph";
	public static final String FEATURE_VYKAZ_XML = "vykaz-xml";
	public static final String FEATURE_PRISTUP_APLIKACI = "pristup-aplikaci"; // pristup aplikaci
	/**
	 * Unlike the other feature keys, this value uses "feature_" and an underscore; it must be
	 * written exactly so.
	 */
	public static final String FEATURE_MOSS = "feature_moss"; // mini one stop shop
	public static final String FEATURE_ACCOUNT_OFFICE = "account-office"; // funkce Account office


	public static final String FEATURE_MIGRACE_S3 = "migrace-s3"; // migrace z S3
	public static final String FEATURE_MIGRACE_POHODA = "migrace-pohoda"; // migrace z POHODA

	// bankovni adaptery
	public static final String FEATURE_ATCOMP_ADAPTER = "atcomp-adapter";
	public static final String FEATURE_RB_ADAPTER = "rb-adapter";
	public static final String FEATURE_FIO_ADAPTER = "fio-adapter";

	public static final String FEATURE_CUSTOM_PAIRING_DRGN = "custom-pairing-drgn";


	// povolene importy
	public static final String FEATURE_IMPORT_XLS_FAV = "import-xls-fav";
	/**
	 * Each key is "import-xls-" plus an import code; the kusovnik and zakazka keys use whole words
	 * instead of three letters.
	 */
	public static final String FEATURE_IMPORT_XLS_FAP = "import-xls-fap";
	public static final String FEATURE_IMPORT_XLS_POK = "import-xls-pok";
	public static final String FEATURE_IMPORT_XLS_BAN = "import-xls-ban";
	public static final String FEATURE_IMPORT_XLS_INT = "import-xls-int";
	public static final String FEATURE_IMPORT_XLS_SKL = "import-xls-skl";
	public static final String FEATURE_IMPORT_XLS_OBP = "import-xls-obp";
	public static final String FEATURE_IMPORT_XLS_OBV = "import-xls-obv";
	public static final String FEATURE_IMPORT_XLS_NAP = "import-xls-nap";
	public static final String FEATURE_IMPORT_XLS_NAV = "import-xls-nav";
	public static final String FEATURE_IMPORT_XLS_PPP = "import-xls-ppp";
	public static final String FEATURE_IMPORT_XLS_PPV = "import-xls-ppv";
	public static final String FEATURE_IMPORT_XLS_KUSOVNIK = "import-xls-kusovnik";
	public static final String FEATURE_IMPORT_XLS_ZAKAZKA = "import-xls-zakazka";




	/**
	 * A null date means no limit, so a missing date and an unlimited one cannot be told apart.
	 * Being null, it is not a compile-time constant and is not copied into users.
	 */
	public static final Calendar UNLIMITED_CAL = null;

	/**
	 * -1 means no limit for a count. A check such as used <= limit must test for -1 first, or
	 * every use fails, even zero.
	 */
	public static final int UNLIMITED_INT = -1;

	/**
	 * Text form of the unlimited marker.
	 */
	public static final String UNLIMITED_XML = "unlimited";

	/**
	 * Matches LICENSE_START_REGISTRED and LICENSE_START_UNREGISTRED and no other licence name
	 * above.
	 */
	public static final String START_PREFIX = "start";

	public static final String VERSION = "version";

	public static final String ID = "id";

	public static final String KEY = "key";

	public static final String SERIAL = "serial";

	public static final String NAME = "name";

	public static final String VARIANT = "variant";

	public static final String CUSTOMER_NO = "customerNo";

	public static final String VALID_FROM = "validFrom";

	public static final String RENT_TO = "rentTo";

	public static final String VALID_TO = "validTo";

	public static final String VERSION_FROM = "versionFrom";

	public static final String VERSION_TO = "versionTo";

	public static final String USERS = "users";

	public static final String VIEWERS = "viewers";

	public static final String WRITERS = "writers";

	public static final String CONNECTIONS = "connections";

	public static final String COMPANIES = "companies";

	public static final String ITEMS = "items";

	public static final String MZDY_MESICNE = "mzdyMesicne";

	public static final String MODULES = "modules";

	public static final String FEATURES = "features";

	public static final String LEGISLATIONS = "legislations";

	public static final String LANGUAGES = "languages";
	
	public static final String INTERNET = "internet";

	public static final String CERT_BYTES = "certBytes";
	
	/**
	 * Hyphenated, unlike the camelCase values around it, so it has to be matched as written.
	 */
	public static final String WARRANTY_TO = "warranty-to";

	public static final String DOCUMENTS_FROM = "documentsFrom";

	public static final String DOCUMENTS_TO = "documentsTo";

	public static final String NAMED_USERS = "namedUsers";

	public static final String API_USERS = "apiUsers";

}
