/*
 * Lists export and import formats, each with a short label, a file suffix, a MIME content type and
 * two flags. isdoc and isdocx share the label "ISDOC", and post has an empty suffix.
 */
package cz.talretro.api;

public enum DataType {

    object("JOBJ", ".jobj", "application/x-java-serialize", false, true),
    xml("XML", ".xml", "application/xml", false, true),
    xls("XLS", ".xls", "application/ms-excel", false, false),
    xlsx("XLSX", ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", false, false),
    pdf("PDF", ".pdf", "application/pdf", true, false),
    isdoc("ISDOC", ".isdoc", "application/x-isdoc", true, false),
    isdocx("ISDOC", ".isdocx", "application/x-isdocx", true, false),
    icalendar("iCAL", ".ical", "text/calendar", true, false),
    json("JSON", ".json", "application/json", false, true),
    vcard("VCARD", ".vcf", "text/vcard", true, false),
    csv("CSV", ".csv", "text/csv", false, false),
    dbf("DBF", ".dbf", "application/dbf", false, false),
    rss("RSS", ".rss", "application/rss+xml", false, false),
    edi("EDI", ".edi", "application/x-edi-inhouse", false, false),
    post("POST", "", "application/x-www-form-urlencoded", false, true),
    atom("ATOM", ".atom", "application/atom+xml", false, false);
    private final String suffix;
    private final String name;
    private final String contentType;
    private final boolean isMachine;
    private final boolean isImportant;

    public String getSuffix() {
        return this.suffix;
    }

    /**
     * Returns the label passed to the constructor, not Enum.name(): xlsx gives "XLSX".
     */
    public String getDescription() {
        return this.name;
    }

    public boolean getIsImportant() {
        return this.isImportant;
    }

    public String getContentType() {
        return this.contentType;
    }

    public boolean getIsMachine() {
        return this.isMachine;
    }

    /**
     * The fourth argument sets isImportant and the fifth isMachine, so pdf(..., true, false) is
     * important but not machine, and json is machine but not important.
     */
    private DataType(String name, String suffix, String contentType, boolean isImportant, boolean isMachine) {
        this.name = name;
        this.contentType = contentType;
        this.suffix = suffix;
        this.isImportant = isImportant;
        this.isMachine = isMachine;
    }
}
