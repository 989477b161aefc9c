/*
 * Value object holding one license: identity, validity dates, count limits and four code blocks
 * (features, legislations, languages, modules). Most fields have only getters; createTestLicense
 * assigns them directly. Some derived views sit on top of the raw fields: getEffectiveApiUsers
 * combines the API user count with the feature block, and getLicencingMethod reads the named-user
 * count. toMap flattens everything into name to [value, description] pairs, handing numbers and
 * dates to LicenseHelper for formatting and module item counts. Each block pairs a list of codes
 * with an AllCode whose value "all", in any letter case, makes the block match every code.
 */
package cz.talretro.vo.license;

import cz.talretro.service.LicenseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds license info.
 */
public class License implements LicenseConstants
{
    private static final Logger LOG = Logger.getLogger( License.class );
    
    private float version;
    private String id;
    private String key;
    private String adminKey;
    private int serial;
    private String name;
    private String variant;
    private String customerNo; //cislo zakaznika
    private Calendar rentTo;
    private Calendar validFrom = null;
    private Calendar validTo = null;
    private Calendar warrantyTo;
    private String versionFrom;
    private String versionTo;
    /**
     * The count limits start at -1. In this class only namedUsers and apiUsers give -1 a meaning;
     * toMap passes every count through LicenseHelper.getStringValue, which decides how -1 is
     * shown.
     */
    private int users = -1;
    private int viewers = -1;
    private int writers = -1;
    private int connections = -1;
    private int companies = -1;
    private int items = -1;
    private int mzdyMesicne = -1;
    private FeatureBlock features;
    private LegislationBlock legislations;
    private LanguageBlock languages;
    /**
     * Unlike the other three blocks, modules is created here, at the field, before the constructor
     * body runs; getModulesAsString still checks it for null.
     */
    private ModuleBlock modules = new ModuleBlock();
    private boolean internet;
    private byte[] certBytes;
    private Calendar documentsFrom;
    private Calendar documentsTo;
    private int namedUsers;
    private int apiUsers;


    /**
     * After construction all four blocks are empty and not set to all, and namedUsers and apiUsers
     * are -1. A new license therefore reports CONCURRENT_USERS and zero effective API users.
     */
    public License()
    {
        super();
        features = new FeatureBlock();
        legislations = new LegislationBlock();
        languages = new LanguageBlock();
        documentsFrom = null;
        documentsTo = null;
        namedUsers = -1;
        apiUsers = -1;
    }


    public float getVersion()
    {
        return version;
    }


    public String getId()
    {
        return id;
    }


    public String getKey()
    {
        return key;
    }


    public String getAdminKey()
    {
        return adminKey;
    }


    public int getSerial()
    {
        return serial;
    }


    public String getName()
    {
        return name;
    }


    public String getVariant()
    {
        return variant;
    }


    public Calendar getRentTo()
    {
        return rentTo;
    }
    
    public void setRentTo(Calendar rentTo){
        this.rentTo = rentTo;
    }


    public Calendar getValidFrom()
    {
        return validFrom;
    }


    public Calendar getValidTo()
    {
        return validTo;
    }

    
    public String getCustomerNo()
    {
        return customerNo;
    }
    

    public void setCustomerNo(String customerNo)
    {
        this.customerNo = customerNo;
    }

    public Calendar getWarrantyTo()
    {
        return warrantyTo;
    }


    public String getVersionFrom()
    {
        return versionFrom;
    }


    public String getVersionTo()
    {
        return versionTo;
    }


    public int getUsers()
    {
        return users;
    }


    public int getViewers()
    {
        return viewers;
    }


    public int getWriters()
    {
        return writers;
    }


    public int getConnections()
    {
        return connections;
    }


    public int getCompanies()
    {
        return companies;
    }


    public int getItems()
    {
        return items;
    }
    public int getMzdyMesicne()
    {
        return mzdyMesicne;
    }
    
    

    public ModuleBlock getModules()
    {
        return modules;
    }


    public FeatureBlock getFeatures()
    {
        return features;
    }


    public LegislationBlock getLegislations()
    {
        return legislations;
    }


    public LanguageBlock getLanguages()
    {
        return languages;
    }


    public boolean getInternet()
    {
        return internet;
    }
    
    
    /**
     * Returns the stored array itself, so any change the caller makes to it also changes this
     * license.
     */
    public byte[] getCertBytes()
    {
        return certBytes;
    }


    public Calendar getDocumentsFrom()
    {
        return documentsFrom;
    }
    
    
    public Calendar getDocumentsTo()
    {
        return documentsTo;
    }


    public int getNamedUsers()
    {
        return namedUsers;
    }


    public int getApiUsers()
    {
        return apiUsers;
    }
    
    
    /**
     * Returns apiUsers when it is set, or when the features contain "rest-api-rw"
     * (case-insensitive, or features set to all); otherwise returns 0. Examples: apiUsers 5 gives
     * 5; apiUsers -1 with the feature gives -1; apiUsers -1 without it gives 0.
     */
    public int getEffectiveApiUsers()
    {
        if (apiUsers != -1 || this.features.hasCode("rest-api-rw")) {
            return apiUsers;
        }
        else {
            return 0;
        }
    }

    
    /**
     * False only when getEffectiveApiUsers gives -1, which needs apiUsers at -1 and the
     * rest-api-rw feature present. An unset apiUsers without the feature gives 0, and 0 counts as
     * a limit.
     */
    public boolean isLimitRestApiUsers()
    {
        return getEffectiveApiUsers() != -1;
    }
    
    
    /**
     * Any value from 0 up selects NAMED_USERS, so namedUsers 0 still means named licensing; only
     * -1 or below means concurrent.
     */
    public LicencingMethod getLicencingMethod()
    {
        return getNamedUsers() > -1 
                ? LicencingMethod.NAMED_USERS 
                : LicencingMethod.CONCURRENT_USERS;
    }


    /**
     * Creates a license instance for testing.
     * 
     * @return the test license
     */
    public static License createTestLicense()
    {
        // Fields not assigned below keep their defaults from the constructor and field
        // initialisers: connections and mzdyMesicne stay -1, while adminKey, customerNo and every
        // date other than validFrom and validTo stay null.
        License test = new License();

        test.version = 1.0f;
        test.id = "devel";
        test.key = "bflmpsvz";
        test.serial = 1;
        test.name = "Example Corp";
        test.variant = "standard";
        test.validFrom = null;
        test.validTo = null;
        test.versionFrom = "10.0.0";
        test.versionTo = "10.9999.9999";
        test.users = -1;
        test.viewers = -1;
        test.writers = -1;
        test.companies = -1;
        test.companies = -1;
        test.items = -1;
        // Replaces the blocks made by the constructor with fresh empty ones, so no block is set to
        // all and hasCode finds nothing.
        test.modules = new ModuleBlock();
        test.features = new FeatureBlock();
        test.legislations = new LegislationBlock();
        test.languages = new LanguageBlock();
        test.internet = true;
        test.namedUsers = -1;
        test.apiUsers = -1;

        return test;
    }


    /**
     * 
     * @param licenseHelper
     *        Used to get some attributes e.g. connections, serial
     * @return license parameters by name, each as value and description
     */
    public Map<String, String[]> toMap(LicenseHelper licenseHelper)
    {
        // Each value is a two-element array holding the display value first and a Czech
        // description second.
        Map<String, String[]> licenseParams = new HashMap<String, String[]>();

        // Builds "id-serial (variant)". For example, id "devel", serial 1 and variant "standard"
        // give "devel-1 (standard)".
        StringBuilder buff = new StringBuilder();
        buff.append(this.getId());
        buff.append("-");
        buff.append(this.getSerial());
        buff.append(" (");
        buff.append(this.getVariant());
        buff.append(")");

        licenseParams.put("id", new String[] { buff.toString(), "Licence - cislo" });
        // The "key" entry reuses the composed id text; the key and adminKey fields are never put
        // into the map.
        licenseParams.put("key", new String[] { buff.toString(), "Licence - klic" });

        licenseParams.put("name", new String[] { this.getName(), "Licence - spolecnost" });
        // Counts and dates go through the int and Calendar overloads of
        // LicenseHelper.getStringValue, so the text for -1 and for null dates comes from that
        // helper.
        licenseParams.put("companies",
                new String[] { licenseHelper.getStringValue(this.getCompanies()),
                        "Licence - pocet povolenych spolecnosti" });
        licenseParams.put("connections", new String[] { licenseHelper.getStringValue(this.getConnections()),
                "License - pocet povolenych spojeni" });
        licenseParams.put("documentsFrom", new String[] { licenseHelper.getStringValue(this.getDocumentsFrom()),
                "Dokumenty od" });
        licenseParams.put("documentsTo", new String[] { licenseHelper.getStringValue(this.getDocumentsTo()),
                "Dokumenty do" });
        
        licenseParams.put("internet", new String[] { Boolean.toString(this.getInternet()),
                "Licence - pristup na internet" });
        licenseParams.put("items",
                new String[] { licenseHelper.getStringValue(this.getItems()), "Licence - pocet polozek v modulu" });
        licenseParams.put("mzdyMesicne",
                new String[] { licenseHelper.getStringValue(this.getMzdyMesicne()), "Licence - mezd mesicne" });
        // Module text also asks licenseHelper for each module's item count; see
        // getModulesAsString.
        licenseParams.put("modules",
                new String[] { getModulesAsString(licenseHelper), "Licence - (modul-pocet polozek)*" });
        licenseParams.put("features", new String[] { getCodesAsString(this.getFeatures()), "Licence - doplnky*" });
        licenseParams.put("legislations",
                new String[] { getCodesAsString(this.getLegislations()), "Licence - legislativy*" });
        licenseParams.put("languages", new String[] { getCodesAsString(this.getLanguages()), "License - jazyky" });
        licenseParams.put("serial", new String[] { licenseHelper.getStringValue(this.getSerial()), "Licence - serial" });
        licenseParams.put("users",
                new String[] { licenseHelper.getStringValue(this.getUsers()), "Licence - uzivatelu v tabulce" });
        licenseParams.put("validFrom",
                new String[] { licenseHelper.getStringValue(this.getValidFrom()), "Licence - platna od" });
        licenseParams.put("validTo",
                new String[] { licenseHelper.getStringValue(this.getValidTo()), "Licence - platna do" });
        licenseParams.put("rentTo",
                new String[] { licenseHelper.getStringValue(this.getRentTo()), "Licence - pronajem do" });
        // This key is hyphenated, unlike the camelCase keys around it, so readers of the map must
        // use "warranty-to" exactly.
        licenseParams.put("warranty-to",
                new String[] { licenseHelper.getStringValue(this.getWarrantyTo()), "Licence - platnost záruky do" });
        licenseParams.put("variant", new String[] { this.getVariant(), "Licence - varianta" });
        licenseParams.put("customerNo",
                new String[] { this.getCustomerNo(), "Licence - cislo zakaznika"});
        // Float.toString renders, for example, 1.0f as "1.0".
        licenseParams.put("version", new String[] { Float.toString(this.getVersion()), "Licence - verze" });
        // The version strings, name, variant and customerNo go in unformatted and may be null
        // inside the array.
        licenseParams.put("versionFrom", new String[] { this.getVersionFrom(), "Licence - platna od verze" });
        licenseParams.put("versionTo", new String[] { this.getVersionTo(), "Licence - platna do verze" });
        licenseParams.put("viewers",
                new String[] { licenseHelper.getStringValue(this.getViewers()), "Licence - uzivatelu pro cteni" });
        licenseParams.put("writers",
                new String[] { licenseHelper.getStringValue(this.getWriters()), "Licence - uzivatelu pro zapis" });
        licenseParams.put("namedUsers",
                new String[] { licenseHelper.getStringValue(this.getNamedUsers()), "Licence - pojmenovaných uživatelů" });
        // Stores the effective count, not the raw field: apiUsers -1 without the rest-api-rw
        // feature appears as the helper's text for 0.
        licenseParams.put("apiUsers",
                new String[] { licenseHelper.getStringValue(this.getEffectiveApiUsers()), "Licence - pojmenovaných API uživatelů" });
        
        return licenseParams;
    }


    @Override
    public String toString()
    {
        return this.getId() + " - " + this.getName();
    }


    /**
     * Produces "(all)" when the module block is set to all, an empty string for no modules, and
     * otherwise comma-joined "(code-count)" groups. For example, modules A and B with item counts
     * 10 and 5 give "(A-10),(B-5)".
     */
    private String getModulesAsString(LicenseHelper licenseHelper)
    {
        StringBuilder buff = new StringBuilder();
        if (this.getModules() == null) {
            return "";
        }
        if (this.getModules().isAllSet()) {
            return "(all)";
        }
        for (Code modul : this.getModules().getContent()) {
            int moduleItemsCount = licenseHelper.getModuleItemsCount(modul.getCode());
            buff.append("(").append(modul.getCode()).append("-").append(licenseHelper.getStringValue(moduleItemsCount))
                    .append(")").append(",");
        }
        if (!this.getModules().getContent().isEmpty()) {
            // The non-empty check matters: on an empty builder, delete(-1, 0) would throw
            // StringIndexOutOfBoundsException.
            buff.delete(buff.length() - 1, buff.length()); // removing last comma
        }
        return buff.toString();
    }


    /**
     * Unlike getModulesAsString, this returns "all" without parentheses. Codes are comma-joined in
     * list order, for example "CZ,SK"; an empty block gives "".
     */
    private String getCodesAsString(Block block)
    {
        StringBuilder buff = new StringBuilder();

        if (block.isAllSet()) {
            return "all";
        }

        for (Object featObj : block.getContent()) {
            if (featObj instanceof Code) {
                buff.append(((Code) featObj).getCode()).append(",");
            }
        }
        if (!block.getContent().isEmpty()) {
            buff.delete(buff.length() - 1, buff.length()); // removing last comma
        }
        return buff.toString();
    }

    /**
     * License "function" - e.g. module, feature, legislation or language.
     */
    public abstract static class Code
    {
        /**
         * Blocks compare this value case-insensitively in hasCode and isAllSet, and call methods
         * on it directly, so it must not be null there.
         */
        abstract public String getCode();


        abstract public void setCode(String code);
    }

    /**
     * Special Code that gets 'all' as its value. An instance of
     * AllCode is contained in all the blocks and when it is set, the
     * entire block gets the 'all' value.
     */
    public static class AllCode extends Code
    {
        /**
         * An empty string means the block is not set to all; setting it to "all" in any letter
         * case makes the owning block match every code.
         */
        private String code;


        public AllCode()
        {
            this.code = "";
        }


        public AllCode(String code)
        {
            this.code = code;
        }


        @Override
        public String getCode()
        {
            return code;
        }


        @Override
        public void setCode(String code)
        {
            this.code = code;
        }
    }

    /**
     * The four code classes below each only hold one string; the separate types let each block's
     * list accept only its own kind of code.
     */
    public static class FeatureCode extends Code
    {
        private String feature;


        public FeatureCode(String code)
        {
            this.feature = code;
        }


        public String getCode()
        {
            return feature;
        }


        public void setCode(String code)
        {
            this.feature = code;
        }
    }


    public static class LegislationCode extends Code
    {
        private String legislation;


        public LegislationCode(String code)
        {
            legislation = code;
        }


        public String getCode()
        {
            return legislation;
        }


        public void setCode(String code)
        {
            this.legislation = code;
        }
    }

    public static class LanguageCode extends Code
    {
        private String lang;


        public LanguageCode(String code)
        {
            lang = code;
        }


        public String getCode()
        {
            return lang;
        }


        public void setCode(String code)
        {
            lang = code;
        }

    }

    public static class ModuleCode extends Code
    {
        private String module;


        public ModuleCode(String code)
        {
            module = code;
        }


        public String getCode()
        {
            return module;
        }


        public void setCode(String code)
        {
            module = code;
        }
    }


    /**
     * isAllSet and hasCode are shared by all blocks and depend on subclasses returning a non-null
     * AllCode and a non-null content list.
     */
    public static abstract class Block<T extends Code>
    {
        public boolean isAllSet()
        {
            // Case-insensitive, so "ALL" and "All" also count as set; the default empty AllCode
            // does not.
            return this.getAllCode().getCode().equalsIgnoreCase("all");
        }


        public abstract AllCode getAllCode();


        public abstract void setAllCode(AllCode all);


        public abstract List<T> getContent();


        /**
         * When the block is set to all, this returns true for any argument without scanning.
         * Otherwise it does a linear case-insensitive scan, so "REST-API-RW" matches a stored
         * "rest-api-rw".
         */
        public boolean hasCode(String code)
        {
            if (isAllSet())
                return true;

            for (Code c : getContent()) {
                if (c.getCode().equalsIgnoreCase(code)) {
                    return true;
                }
            }

            return false;
        }
    }

    public static class FeatureBlock extends Block<FeatureCode>
    {
        private AllCode all;
        private List<FeatureCode> featureItems;


        /**
         * Creates the AllCode on first use and keeps it, so calling setCode on the returned object
         * changes this block.
         */
        public AllCode getAllCode()
        {
            if (this.all == null) {
                this.all = new AllCode();
            }
            return all;
        }


        public void setAllCode(AllCode all)
        {
            this.all = all;
        }


        /**
         * Creates the list on first use and returns the live list; adding to it adds codes to the
         * block.
         */
        public List<FeatureCode> getContent()
        {
            if (featureItems == null) {
                featureItems = new ArrayList<FeatureCode>();
            }
            return featureItems;
        }
    }

    public static class LegislationBlock extends Block<LegislationCode>
    {
        private AllCode all;
        private List<LegislationCode> legislationItems;


        public AllCode getAllCode()
        {
            // Unlike the other blocks, an unset AllCode is returned as a new instance without
            // being stored, so setCode on that result leaves the block unchanged; setAllCode is
            // the way to mark legislations as all.
            return (all == null ? new AllCode() : all);
        }


        public void setAllCode(AllCode all)
        {
            this.all = all;
        }


        /**
         * Lazily created live list, as in FeatureBlock.
         */
        public List<LegislationCode> getContent()
        {
            if (legislationItems == null) {
                legislationItems = new ArrayList<LegislationCode>();
            }
            return legislationItems;
        }
    }

    public static class LanguageBlock extends Block<LanguageCode>
    {
        private AllCode all;
        private List<LanguageCode> languageItems;


        /**
         * Stored on first use, as in FeatureBlock, so changes to the returned AllCode persist.
         */
        public AllCode getAllCode()
        {
            if (this.all == null) {
                this.all = new AllCode();
            }
            return all;
        }


        public void setAllCode(AllCode all)
        {
            this.all = all;
        }


        public List<LanguageCode> getContent()
        {
            if (languageItems == null) {
                languageItems = new ArrayList<LanguageCode>();
            }
            return languageItems;
        }
    }

    public static class ModuleBlock extends Block<ModuleCode>
    {
        private AllCode all;
        private List<ModuleCode> moduleItems;


        /**
         * Stored on first use, so toMap and getModulesAsString see any "all" value set through the
         * returned object.
         */
        public AllCode getAllCode()
        {
            if (this.all == null) {
                this.all = new AllCode();
            }
            return all;
        }


        public void setAllCode(AllCode all)
        {
            this.all = all;
        }


        /**
         * Live list whose codes getModulesAsString looks up in LicenseHelper for item counts.
         */
        public List<ModuleCode> getContent()
        {
            if (moduleItems == null) {
                moduleItems = new ArrayList<ModuleCode>();
            }
            return moduleItems;
        }
    }
}
