/*
 * Serializable description of one property of an evidence. It covers the property's id, name,
 * title and type; its foreign-key target, given as a name, a property, an evidence type, a form id
 * and an accessibility flag; and display flags for user visibility, visibility, sortability, width
 * and highlight. The full constructor sets everything except originalPropertyName, which only its
 * setter changes. The no-arg constructor leaves fields at their defaults, with isSortable true.
 */
package cz.talretro.api;

import java.io.Serializable;

public class PropertyDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum PropertyType implements Serializable {
		string, integer, numeric, date, datetime, logic, relation, select, blob, collection, other;
	}

	public boolean showToUser;

	public String propertyName; // property name is id of property in evidence

	public String name;

	public String title;

	public PropertyType type;

	public String fkName;

	public String fkPropertyName;

	public EvidenceType fkEvidenceType;

	/**
	 * fkFormId and fkEvidenceAccessible are private and have no setter, so within this class only
	 * the full constructor assigns them.
	 */
	private int fkFormId;

	private Boolean fkEvidenceAccessible;

	public boolean isVisible;

	/**
	 * The true default holds only for the no-arg constructor; the full constructor overwrites it
	 * with its argument.
	 */
	public boolean isSortable = true;

	public Integer width;

	public boolean isHighlight;

	private String originalPropertyName;

	public PropertyDescriptor() {
		// no-arg constructor
	}

	/**
	 * Parameter order differs from field order. fkEvidence comes before fkName and fkPropertyName,
	 * and isSortable precedes isVisible, so callers must match positions exactly, because adjacent
	 * booleans and strings are easy to swap unnoticed.
	 */
	public PropertyDescriptor(boolean showToUser, String propertyName, String name, String title, PropertyType type, EvidenceType fkEvidence,
			String fkName, String fkPropertyName, int fkFormId, Boolean fkEvidenceAccessible, boolean isSortable, boolean isVisible, Integer width,
			boolean isHighlight) {
		super();
		this.name = name;
		this.title = title;
		this.propertyName = propertyName;
		this.type = type;
		this.fkName = fkName;
		this.fkPropertyName = fkPropertyName;
		this.fkEvidenceType = fkEvidence;
		this.fkFormId = fkFormId;
		this.fkEvidenceAccessible = fkEvidenceAccessible;
		this.showToUser = showToUser;
		this.isSortable = isSortable;
		this.isVisible = isVisible;
		this.width = width;
		this.isHighlight = isHighlight;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public PropertyType getType() {
		return type;
	}

	public String getFkName() {
		return fkName;
	}

	public String getFkPropertyName() {
		return fkPropertyName;
	}

	public EvidenceType getFkEvidenceType() {
		return fkEvidenceType;
	}

	public int getFkFormId() {
		return fkFormId;
	}

	public Boolean getFkEvidenceAccessible() {
		return fkEvidenceAccessible;
	}

	public boolean getShowToUser() {
		return showToUser;
	}

	public boolean getIsSortable() {
		return isSortable;
	}

	public boolean getIsVisible() {
		return isVisible;
	}

	public Integer getWidth() {
		return width;
	}

	public boolean getIsHighlight() {
		return isHighlight;
	}

	/**
	 * Sloupce s příznakem, že se vytvářejí ze subqery, v polozkách filtru musíme přelozit
	 * z XML tago na originální property name
	 */
	public String getOriginalPropertyName() {
		return originalPropertyName;
	}

	public void setOriginalPropertyName(String originalName) {
		this.originalPropertyName = originalName;
	}
}
