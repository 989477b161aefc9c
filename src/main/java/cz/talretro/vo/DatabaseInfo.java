/*
 * Describes one company database: numeric id, database name and host, display name, visibility,
 * dates, license group, lifecycle state and size. Identity goes by id. Two instances are equal
 * when they share an id other than -1. When both ids are COUCH_DB_ID they are compared by database
 * name instead, and hashCode follows the same split. clone makes a shallow copy, so the Date and
 * OpaqueId objects are shared with the original. getKod, getNazev and getLastUpdate meet the
 * WebDavObj contract by returning the database name, the display name and lastDt.
 */
package cz.talretro.vo;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Databaze firmy.
 */
public class DatabaseInfo implements Serializable, Cloneable, WebDavObj {

    private static final long serialVersionUID = -3816608057420422956L;
    
    /**
     * Many instances can carry this same id, so equals and hashCode fall back on dbNazev to tell
     * them apart.
     */
    public static final int COUCH_DB_ID = -2;
    
    public enum DB_STAV {
    	ESTABLISHING, ESTABLISHED, MAINTENANCE 
    }

    /**
     * -1 marks an id that is not yet assigned; such an instance is equal only to itself.
     */
    private int id = -1;
    private String dbNazev;
    private String dbHost;
    private String nazev;
    private boolean show;
    private Date createDt;
    private Date lastDt;
    private boolean autostart;
    private OpaqueId licenseGroup;
    private DB_STAV stav;

    private String stickZone;
    private boolean watchingChanges;
    
    private Long size;

    public DatabaseInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getKod() {
        return dbNazev;
    }

    public String getDbNazev() {
        return dbNazev;
    }

	public void setDbNazev(String dbNazev) {
        this.dbNazev = dbNazev;
    }

	/**
	 * Kept out of XML output; the host is still read and written through the plain getter and
	 * setter.
	 */
	@XmlTransient
    public String getDbHost() {
        return dbHost;
    }

    public void setDbHost(String dbHost) {
        this.dbHost = dbHost;
    }

    @Override
    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    public boolean getShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @XmlTransient
    public boolean getAutostart() {
        return autostart;
    }

    public void setAutostart(boolean autostart) {
        this.autostart = autostart;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }

    public Date getLastDt() {
        return lastDt;
    }

    public void setLastDt(Date lastDt) {
        this.lastDt = lastDt;
    }

    public OpaqueId getLicenseGroup() {
        return licenseGroup;
    }

    public void setLicenseGroup(OpaqueId groupId) {
        this.licenseGroup = groupId;
    }

	/**
	 * stav starts null, so this throws NullPointerException until setStavEnum has been called;
	 * getStavEnum and isEstablished accept the null state.
	 */
	public String getStav() {
		return stav.name();
	}

	public DB_STAV getStavEnum() {
		return stav;
	}
	
	public void setStavEnum(DB_STAV stav) {
		this.stav = stav;
	}

	public boolean isEstablished() {
		return stav == DB_STAV.ESTABLISHED;
	}
	
	/**
	 * Narrows the return type to DatabaseInfo; the catch is not reached in practice because the
	 * class implements Cloneable.
	 */
	@Override
    public DatabaseInfo clone() {
        try {
            return (DatabaseInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new UnsupportedOperationException("The method clone() is not supported for class '" + this.getClass().getSimpleName() + "'!");
        }
    }

    @Override
    public String toString() {
        return nazev;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj != null) && (obj instanceof DatabaseInfo)) {
            DatabaseInfo dbInfo = (DatabaseInfo)obj;
            
            // Example: two instances with id -2 and dbNazev "a" are equal, but two with id -2 and
            // null names are not. An instance with id -2 compared with one of id 5 falls through
            // to the id test and is not equal.
            if ((getId() == COUCH_DB_ID) && (dbInfo.getId() == COUCH_DB_ID)) {
            	return (getDbNazev() != null) && getDbNazev().equals(dbInfo.getDbNazev());
            }
        	
            return (getId() != -1) ? (dbInfo.getId() == getId()) : false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: id -2 with a name hashes the name, and otherwise the id is the hash,
        // e.g. id 7 gives 7 and id -2 with a null name gives -2.
        return (getId() == COUCH_DB_ID) && (getDbNazev() != null) ? getDbNazev().hashCode() : getId();
    }
    
    @Override
    public Date getLastUpdate() {
        return getLastDt();
    }

    public String getStickZone() {
        return stickZone;
    }

    public void setStickZone(String stickZone) {
        this.stickZone = stickZone;
    }
    
    public boolean isWatchingChanges() {
        return watchingChanges;
    }
    
    public void setWatchingChanges(boolean enabled) {
        this.watchingChanges = enabled;
    }
    
    public Long getSize() {
		return size;
	}
    
    public void setSize(Long size) {
		this.size = size;
	}
}
