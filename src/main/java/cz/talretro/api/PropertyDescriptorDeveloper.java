/*
 * Extends the property description with validation and editing metadata: a mandatory flag, length
 * and value bounds, digits, decimals, a mask, case flags, and writability and business-logic
 * flags. It also records membership in id, summary and detail views, the allowed values, links and
 * evidence variants. JAXB writes it under a "property" element. The long constructor passes the
 * shared fields to the parent and stores the rest by reference. getPossibleValuesMap lazily builds
 * a key index over the allowed values.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "property")
public class PropertyDescriptorDeveloper extends PropertyDescriptor implements
		Serializable {

	private static final long serialVersionUID = 1L;

	public boolean inId;

	public boolean inSummary;

	public boolean inDetail;

	public Boolean mandatory;

	public Integer minLength;

	public Integer maxLength;

	public Integer digits;

	public Integer decimal;

	public Double minValue;

	public Double maxValue;

	public String mask;

	private List<LokCisDescriptor> possibleValues;

	private List<String> links;

	public boolean isWritable;

	public boolean isOverWritable;

	public boolean hasBusinessLogic;

	private Set<String> evidenceVariants;

	private Set<EvidenceType> evidenceTypeVariants;

	public boolean isUpperCase;

	public boolean isLowerCase;

	public String url;

	public PropertyDescriptorDeveloper() {
		// no-arg constructor
	}

	/**
	 * Parameters are positional and grouped differently from the parent. The writability flags and
	 * possibleValues come before the foreign-key group, and isId, isSummary and isDetail fill
	 * inId, inSummary and inDetail. isOverwritable fills isOverWritable.
	 */
	public PropertyDescriptorDeveloper(boolean showToUser, String propertyName,
			String name, String title, PropertyType type, boolean isSortable, boolean isVisible, 
			Integer width, boolean isHighlight, boolean isWritable, boolean isOverwritable, boolean hasBusinessLogic,
			List<LokCisDescriptor> possibleValues,
			EvidenceType fk, String fkName, String fkPropertyName,
			int fkFormId, Boolean fkEvidenceAccessible, 
			Boolean mandatory, Integer minLength, Integer maxLength, Integer digits, Integer decimal,
			Double minValue, Double maxValue, String mask, boolean isId, boolean isSummary, boolean isDetail,
			List<String> links, boolean isUpperCase, boolean isLowerCase, Set<String> evidenceVariants, Set<EvidenceType> evidenceTypeVariants) {
		// The foreign-key evidence type is forwarded as the parent's sixth argument. This reorders
		// it relative to this constructor's own signature.
		super(showToUser, propertyName, name, title, type, fk, fkName, fkPropertyName, fkFormId, fkEvidenceAccessible, isSortable, isVisible, width, isHighlight);
		this.mandatory = mandatory;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.digits = digits;
		this.decimal = decimal;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.mask = mask;
		this.inId = isId;
		this.inSummary = isSummary;
		this.inDetail = isDetail;
		this.possibleValues = possibleValues;
		this.isWritable = isWritable;
		this.isOverWritable = isOverwritable;
		this.hasBusinessLogic = hasBusinessLogic;
		this.links = links;
		this.isUpperCase = isUpperCase;
		this.isLowerCase = isLowerCase;
		this.evidenceVariants = evidenceVariants;
		this.evidenceTypeVariants = evidenceTypeVariants;
	}

	@XmlElementWrapper(name = "values")
	@XmlElement(name = "value")
	public List<LokCisDescriptor> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * Cache derived from possibleValues. Being transient, it is null after Java deserialization
	 * and is rebuilt on the next call.
	 */
	private transient Map<String, LokCisDescriptor> possibleValuesMap = null;

	@XmlTransient
	public Map<String, LokCisDescriptor> getPossibleValuesMap() {
		// Built only once: later changes to the possibleValues list are not reflected, although
		// possibleValues has no setter here.
		if (possibleValuesMap == null) {
			possibleValuesMap = new HashMap<String, LokCisDescriptor>();
			if (possibleValues != null) {
				// For example, values keyed "A" and "B" give a two-entry map. Two values with the
				// same key leave the later one in the map. A null list gives an empty map rather
				// than null.
				for (LokCisDescriptor lok : possibleValues) {
					possibleValuesMap.put(lok.getKey(), lok);
				}
			}
		}
		return possibleValuesMap;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public Integer getDecimal() {
		return decimal;
	}

	public Integer getDigits() {
		return digits;
	}

	public Boolean getMandatory() {
		return mandatory;
	}

	public String getMask() {
		return mask;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public Double getMinValue() {
		return minValue;
	}

	public boolean isInDetail() {
		return inDetail;
	}

	public boolean isInId() {
		return inId;
	}

	public boolean isInSummary() {
		return inSummary;
	}

	public boolean getIsWritable() {
		return isWritable;
	}
	
	public boolean getIsOverWritable() {
		return isOverWritable;
	}
	
	public boolean getHasBusinessLogic() {
		return hasBusinessLogic;
	}
	
	public boolean getIsUpperCase() {
		return isUpperCase;
	}

	public boolean getIsLowerCase() {
		return isLowerCase;
	}

	public String getUrl() {
		return url;
	}

	@XmlElementWrapper(name = "links")
	@XmlElement(name = "link")
	public List<String> getLinks() {
		return links;
	}

	@XmlElementWrapper(name = "evidenceVariants")
	@XmlElement(name = "evidenceVariant")
	public Set<String> getEvidenceVariants() {
		return evidenceVariants;
	}

	/**
	 * Excluded from the XML; only the string variants are written, under evidenceVariants.
	 */
	@XmlTransient
	public Set<EvidenceType> getEvidenceTypeVariants() {
		return evidenceTypeVariants;
	}
}
