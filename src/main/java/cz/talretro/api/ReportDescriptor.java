/*
 * Serializable, JAXB-mapped description of a report. It holds an id, a name, a default flag, a
 * preselected count, two boolean flags, a description, a sum code and a report code, stored as
 * public fields and read through getters. XML_ROOT_ELEMENT_NAME is shared with ReportDescriptorEn,
 * so both classes marshal under the same "report" element. @XmlSeeAlso lets a JAXB context built
 * from this class also handle the English subclass.
 */
package cz.talretro.api;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement(name = ReportDescriptor.XML_ROOT_ELEMENT_NAME)
@XmlSeeAlso(ReportDescriptorEn.class)
public class ReportDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so that the subclass annotation can reference it. Changing the value renames the
     * root element for both classes.
     */
    protected static final String XML_ROOT_ELEMENT_NAME = "report";

    public String reportId;

    public String reportName;

    public boolean isDefault;

    public String predvybranyPocet;

    public boolean rozsiritelna;

    public boolean sumovana;

    public String description;

    public String sumKod;

    public String reportCode;

    public ReportDescriptor(String reportId, String reportName, boolean isDefault,
                            String predvybranyPocet, boolean rozsiritelna, boolean sumovana,
                            String description, String sumKod, String reportCode) {
        super();
        this.reportId = reportId;
        this.reportName = reportName;
        this.isDefault = isDefault;
        this.predvybranyPocet = predvybranyPocet;
        this.rozsiritelna = rozsiritelna;
        this.sumovana = sumovana;
        this.description = description;
        this.sumKod = sumKod;
        this.reportCode = reportCode;
    }

    /**
     * No-arg constructor that JAXB needs to create instances when unmarshalling.
     */
    public ReportDescriptor() {
        super();
    }

    public String getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public String getDescription() {
        return description;
    }

    public String getPredvybranyPocet() {
        return predvybranyPocet;
    }

    public boolean getRozsiritelna() {
        return rozsiritelna;
    }

    public boolean getSumovana() {
        return sumovana;
    }

    public String getSumKod() {
        return sumKod;
    }

    public String getReportCode() {
        return reportCode;
    }

}
