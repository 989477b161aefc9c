/*
 * The same report description with English XML element names. The four overridden getters only
 * delegate to the parent and exist to carry @XmlElement names, so preselectedNumber, expandable,
 * summarized and sumCode replace the parent's element names. Values and the root element name stay
 * the same.
 */
package cz.talretro.api;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = ReportDescriptor.XML_ROOT_ELEMENT_NAME)
public class ReportDescriptorEn extends ReportDescriptor {

    private static final long serialVersionUID = 1L;

    /**
     * No-arg constructor that JAXB needs when unmarshalling this subclass.
     */
    public ReportDescriptorEn() {
        super();
    }

    public ReportDescriptorEn(String reportId, String reportName, boolean isDefault,
                              String predvybranyPocet, boolean rozsiritelna, boolean sumovana,
                              String description, String sumKod, String reportCode) {
        super(reportId, reportName, isDefault, predvybranyPocet, rozsiritelna, sumovana, description, sumKod, reportCode);
    }

    @XmlElement(name = "preselectedNumber")
    @Override
    public String getPredvybranyPocet() {
        return super.getPredvybranyPocet();
    }

    @XmlElement(name = "expandable")
    @Override
    public boolean getRozsiritelna() {
        return super.getRozsiritelna();
    }

    @XmlElement(name = "summarized")
    @Override
    public boolean getSumovana() {
        return super.getSumovana();
    }

    @XmlElement(name = "sumCode")
    @Override
    public String getSumKod() {
        return super.getSumKod();
    }

}
