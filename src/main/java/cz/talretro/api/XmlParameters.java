/*
 * Mutable settings object implementing Parameters. It holds boolean switches, a format string,
 * three string collections and a string map of extra arguments. Each accessor reads or writes one
 * field without validation or copying, so the collections and the map are shared with whoever
 * passed them in. Primitive switches start false, while format, the collections and xmlArgs start
 * null, so readers must handle null.
 */
package cz.talretro.api;

import java.util.Collection;
import java.util.Map;

public class XmlParameters implements Parameters {

    private boolean noIds = false;
    private boolean addRowCount = false;
    private boolean useInternalIds = false;
    private boolean stitkyAsIds = false;
    private boolean addGlobalVersion = false;
    /**
     * Kept apart from useExtIds; this class applies no precedence between the two.
     */
    private boolean noExtIds = false;
    private String format;
	private Collection<String> useExtIds;
    private Collection<String> exportStitkyGroup;
    private Collection<String> includes;
    private boolean exportSetting = false;
    /**
     * A boxed Boolean that starts at false, but setAsGui can store null, and unboxing that would
     * throw.
     */
    private Boolean asGui = false;
    private boolean codeInResponse = false;
    
    /**
     * Null until setXmlArgs is called; no empty map is created as a fallback.
     */
    private Map<String, String> xmlArgs = null;

    public boolean getAddRowCount() {
        return addRowCount;
    }

    public void setAddRowCount(boolean addRowCount) {
        this.addRowCount = addRowCount;
    }

    public boolean isNoIds() {
        return noIds;
    }

    public void setNoIds(boolean noIds) {
        this.noIds = noIds;
    }

    public boolean getUseInternalIds() {
        return useInternalIds;
    }

    public void setUseInternalIds(boolean useInternalIds) {
        this.useInternalIds = useInternalIds;
    }

    public boolean getStitkyAsIds() {
        return this.stitkyAsIds;
    }

    public void setStitkyAsIds(boolean stitkyAsIds) {
        this.stitkyAsIds = stitkyAsIds;
    }

    public Collection<String> getExportStitkyGroup() {
        return exportStitkyGroup;
    }

    /**
     * Stores the caller's collection by reference, so later changes the caller makes to it show up
     * here.
     */
    public void setExportStitkyGroup(Collection<String> exportStitkyGroup) {
        this.exportStitkyGroup = exportStitkyGroup;
    }

    public boolean isAddGlobalVersion() {
        return this.addGlobalVersion;
    }

    public void setAddGlobalVersion(boolean addGlobalVersion) {
        this.addGlobalVersion = addGlobalVersion;
    }

    public Collection<String> getUseExtIds() {
        return useExtIds;
    }

    public void setUseExtIds(Collection<String> useExtIds) {
        this.useExtIds = useExtIds;
    }

    public Collection<String> getIncludes() {
        return this.includes;
    }

    public void setIncludes(Collection<String> includes) {
        this.includes = includes;
    }


    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean getExportSetting() {
        return this.exportSetting;
    }

    public void setExportSetting(boolean exportSetting) {
        this.exportSetting = exportSetting;
    }

    /**
     * @return the xmlArgs
     */
    public Map<String, String> getXmlArgs() {
        return xmlArgs;
    }

    /**
     * @param xmlArgs the xmlArgs to set
     */
    public void setXmlArgs(Map<String, String> xmlArgs) {
        this.xmlArgs = xmlArgs;
    }

    public Boolean getAsGui() {
        return this.asGui;
    }

    /**
     * Accepting null means getAsGui may return null rather than false.
     */
    public void setAsGui(Boolean asGui) {
        this.asGui = asGui;
    }

    public boolean isCodeInResponse() {
        return codeInResponse;
    }

    public void setCodeInResponse(boolean codeInResponse) {
        this.codeInResponse = codeInResponse;
    }

    public boolean isNoExtIds() {
        return noExtIds;
    }

    /**
     * Plain field write, like every other setter here; nothing else changes with it.
     */
    public void setNoExtIds(boolean noExtIds) {
        this.noExtIds = noExtIds;
    }
}
