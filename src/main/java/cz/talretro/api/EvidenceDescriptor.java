package cz.talretro.api;

import cz.talretro.vo.WebDavObj;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * zaznam evidence, jak ji vidi rest
 * 
 */
public class EvidenceDescriptor implements Serializable, WebDavObj {
	/**
	 * Public mutable fields so the empty constructor can serve deserialization.
	 */
	public EvidenceType evidenceType; 
	/**
	 * nazev za kterym je hodnota <tt>titymap.EvidenceManageri.nazev.tooltip</tt>, kdyz chybi neco pulici
	 * v <tt>osobni.properties</tt> vezme se tento nazev
	 */
	public String evidenceName;
	public String evidencePath;
	public ImportStatus importStatus;
	
	/**
	 * trida kde je evidence manazer
	 */
	public String className;
	public String formCode;
	
	public boolean extIdSupported; 
	
	/**
	 * prazdny deserializacni konstruuktor
	 */
	public EvidenceDescriptor() {
		// nic
	}
	
	/**
	 * konstruktor, kde vzdy vyplnujem skoro vsechno
	 * @param evidenceType
	 * @param evidenceName
	 * @param importStatus
	 * @param className
	 * @param formCode
	 * @param extIdSupported
	 */
	public EvidenceDescriptor(
			EvidenceType evidenceType, String evidenceName,
			ImportStatus importStatus, String className, String formCode, boolean extIdSupported) {
		super();
		this.evidenceType = evidenceType;
		this.evidenceName = evidenceName;
		this.importStatus = importStatus;
		this.className = className;
		this.formCode = formCode;
		// The path is derived from the type at construction; setting evidenceType later does not
		// update it.
		this.evidencePath = ApiHelper.getEvidencePath( evidenceType );
		this.extIdSupported = extIdSupported;
	}
	
	
	
	public String getTagName() {
		// Tag name and code both come from the type path, so evidenceType must not be null here.
		return evidenceType.getPath();
	}
	public String getClassName() {
		return className;
	}
	public String getEvidenceName() {
		return evidenceName;
	}
	public ImportStatus getImportStatus() {
		return importStatus;
	}
	public String getFormCode() {
		return formCode;
	}
	
	
	@Override
	public String getNazev() {
		return this.evidenceName;
	}
	
	
	@Override
	public String getKod() {
		return evidenceType.getPath();
	}
	public EvidenceType getEvidenceType() {
		return evidenceType;
	}
	
	
	/**
	 * 
	 * @return jmeno vhodne do sencha aplikace - s podtrzitkem misto pomlcky.
	 */
	public String getSenchaName() {
		// Dashes become underscores, so "faktura-vydana" becomes "faktura_vydana".
		return evidenceType.getPath().replace('-', '_');
	}
	
	
	
	@Override
	public Date getLastUpdate() {
		// This descriptor never reports a modification time.
		return null;
	}
	
	
	public boolean isExtIdSupported() {
		return extIdSupported;
	}
}
