/*
 * An immutable, serializable snapshot of server state and version data. Apart from the constructor
 * arguments, it captures two values when it is built: the Java version from WSUtils and the
 * current time. getServerTime returns the stored Calendar itself rather than a copy.
 */
package cz.talretro.vo;

import cz.talretro.util.WSUtils;

import java.io.Serializable;
import java.util.Calendar;

public class ServerInfo implements Serializable {

	private static final long serialVersionUID = 1520664838443205485L;

    private final boolean isInitialized;

    private final String serverVersion;

    private final String dbServerVersion;

    private final String pgsqlVersion;

    private final String   javaVersion; 

    private final boolean isCloud;

    private final int dbCsVersion;

    private final int databaseVersion;

    private final boolean warrantyToExpired;

    private final boolean isOldDatabaseSchema;
    
    private final Calendar serverTime;

    /**
     * The short form passes null for dbServerVersion and pgsqlVersion and false for
     * warrantyToExpired and isOldDatabaseSchema.
     */
    public ServerInfo(boolean isInitialized, String serverVersion, int dbCsVersion, int databaseVersion, boolean isCloud) {
    	this(isInitialized, serverVersion, null, null, dbCsVersion, databaseVersion, false, false, isCloud);
    }

    public ServerInfo(final boolean isInitialized, final String serverVersion, final String dbServerVersion, final String pgsqlVersion, int dbCsVersion, int databaseVersion, 
    					boolean warrantyToExpired, boolean isOldDatabaseSchema, boolean isCloud) {
        this.isInitialized = isInitialized;
        this.serverVersion = serverVersion;
        this.dbCsVersion = dbCsVersion;
        this.databaseVersion = databaseVersion;
        this.dbServerVersion = dbServerVersion;
        this.pgsqlVersion = pgsqlVersion;
        // Taken from WSUtils when the object is built, not passed in by the caller.
        this.javaVersion = WSUtils.getJavaVersion();
        this.warrantyToExpired = warrantyToExpired;
        this.isOldDatabaseSchema = isOldDatabaseSchema;
        // Calendar.getInstance gives the current time in the default time zone and locale, fixed
        // at construction.
        this.serverTime = Calendar.getInstance();
        this.isCloud = isCloud;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public int getDbCsVersion() {
        return dbCsVersion;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public String getDbServerVersion() {
        return dbServerVersion;
    }
    
    public String getPgsqlVersion() {
		return pgsqlVersion;
	}

    public String getJavaVersion() {
		return javaVersion;
	}
    
    public boolean isWarrantyToExpired() {
		return warrantyToExpired;
	}
    
    public boolean isOldDatabaseSchema() {
		return isOldDatabaseSchema;
	}

    public Calendar getServerTime() {
    	return serverTime;
    }

	public boolean isCloud() {
		return isCloud;
	}
}
