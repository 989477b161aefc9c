/*
 * Builds an immutable set of settings for a CouchDB-backed cloud mode from two property sets, or
 * yields null when that mode is switched off. create looks up every key through prop and passes
 * the raw strings to the constructor. The constructor rejects missing connection values, turns
 * blank optional values into null, trims and splits the rest, and ties data migration to a
 * hardcoded instance name. The getters only return what the constructor stored, except
 * isMultiInstance, which is worked out from the instance name.
 */
package cz.talretro.api;

import java.util.Properties;

public final class CloudConfig {

    private static final String COUCHDB_HOST_KEY = "couchdb.host";
    private static final String COUCHDB_PORT_KEY = "couchdb.port";
    private static final String COUCHDB_SSL_KEY = "couchdb.ssl";
    private static final String COUCHDB_USERNAME_KEY = "couchdb.username";
    private static final String COUCHDB_PASSWORD_KEY = "couchdb.password";
    private static final String COUCHDB_CENTRAL_SERVER_DB_KEY = "couchdb.centralServerDatabase";

    private static final String INSTANCE_HARDCODED_KEY = "instance.hardcoded";
    private static final String MIGRATE_DATA_KEY = "migrateData";
    private static final String MIGRATE_DATA_HOSTS_KEY = "migrateData.hosts";
    private static final String MIGRATE_DATA_PORTS_KEY = "migrateData.ports";
    private static final String MIGRATE_DATA_AUTH_CLASS_KEY = "migrateData.authClass";
    private static final String MIGRATE_DATA_DB_SERVER_POOL_KEY = "migrateData.dbServerPool";
    private static final String MIGRATE_DATA_APP_SERVER_POOL_KEY = "migrateData.appServerPool";
    private static final String AUTH_SESSION_SYNC_PROACTIVE = "authSessionSync.proactive";

    private final String couchdbHost;
    private final int couchdbPort;
    private final boolean couchdbUseSsl;
    private final String couchdbUsername;
    private final String couchdbPassword;
    private final String couchdbCentralServerDatabase;
    private final String hardcodedInstance;
    private final boolean migrateData;
    private final String[] migrateDataHosts;
    private final String[] migrateDataPorts;
    private final String migrateDataAuthClass;
    private final String migrateDataDbServerPool;
    private final String migrateDataAppServerPool;
    private final boolean proactiveAuthSessionSync;

    /**
     * Looks the key up in the cloud properties first, and otherwise in the main properties under a
     * "cloud." prefix: for "couchdb.host" it reads cloud "couchdb.host", else main
     * "cloud.couchdb.host", else null. A value present in the cloud set wins even when it is an
     * empty string.
     */
    private static String prop(String key, Properties cloud, Properties server) {
        return cloud.getProperty(key) != null ? cloud.getProperty(key)
                : server.getProperty("cloud." + key);
    }

    public static CloudConfig create(Properties cloudProps, Properties mainProps) {
        // Read through prop, so either "disabled" in the cloud set or "cloud.disabled" in the main
        // set turns the mode off. Boolean.parseBoolean is true only for "true" in any letter case,
        // so a missing key leaves the mode on, and callers get null rather than an exception.
        String disabled = prop("disabled", cloudProps, mainProps);
        if (Boolean.parseBoolean(disabled)) {
            return null;
        }
        // The arguments are positional strings and must follow the constructor's parameter order;
        // SSL comes third, between port and username.
        return new CloudConfig(
                prop(COUCHDB_HOST_KEY, cloudProps, mainProps),
                prop(COUCHDB_PORT_KEY, cloudProps, mainProps),
                prop(COUCHDB_SSL_KEY, cloudProps, mainProps),
                prop(COUCHDB_USERNAME_KEY, cloudProps, mainProps),
                prop(COUCHDB_PASSWORD_KEY, cloudProps, mainProps),
                prop(COUCHDB_CENTRAL_SERVER_DB_KEY, cloudProps, mainProps),

                prop(INSTANCE_HARDCODED_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_HOSTS_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_PORTS_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_AUTH_CLASS_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_DB_SERVER_POOL_KEY, cloudProps, mainProps),
                prop(MIGRATE_DATA_APP_SERVER_POOL_KEY, cloudProps, mainProps),
                cloudProps.getProperty(AUTH_SESSION_SYNC_PROACTIVE, Boolean.TRUE.toString()));
    }

    /**
     * Takes every setting as a raw string and throws IllegalArgumentException on the first
     * required value that is missing or empty, checking host, port, username, password and central
     * database name in that order.
     */
    public CloudConfig(
            String couchdbHost,
            String couchdbPort,
            String useSsl,
            String couchdbUsername,
            String couchdbPassword,
            String couchdbCentralServerDatabase,
            String hardcodedInstance,
            String migrateData,
            String migrateDataHosts,
            String migrateDataPorts,
            String migrateDataAuthClass,
            String migrateDataDbServerPool,
            String migrateDataAppServerPool,
            String proactiveAuthSessionSync) {

        if (couchdbHost == null || couchdbHost.isEmpty()) {
            throw new IllegalArgumentException("CouchDB host must be set");
        }

        if (couchdbPort == null || couchdbPort.isEmpty()) {
            throw new IllegalArgumentException("CouchDB port must be set");
        } else {
            // Checked up front so a bad value fails with a clear message: "5984" passes and is
            // parsed again on assignment below, while "abc" is rejected here.
            try {
                Integer.parseInt(couchdbPort);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("CouchDB port must be a number");
            }
        }

        if (couchdbUsername == null || couchdbUsername.isEmpty()) {
            throw new IllegalArgumentException("CouchDB username must be set");
        }

        if (couchdbPassword == null || couchdbPassword.isEmpty()) {
            throw new IllegalArgumentException("CouchDB password must be set");
        }

        if (couchdbCentralServerDatabase == null || couchdbCentralServerDatabase.isEmpty()) {
            throw new IllegalArgumentException("CouchDB central server database name must be set");
        }

        // A whitespace-only name counts as unset, which makes isMultiInstance true; a non-blank
        // name is kept exactly as given, without trimming.
        if (hardcodedInstance != null && hardcodedInstance.trim().isEmpty()) {
            hardcodedInstance = null;
        }

        // Blank optional migration values become null, so the ternaries below never split or trim
        // a value that is only whitespace.
        if (migrateDataHosts != null && migrateDataHosts.trim().isEmpty()) {
            migrateDataHosts = null;
        }
        if (migrateDataPorts != null && migrateDataPorts.trim().isEmpty()) {
            migrateDataPorts = null;
        }
        if (migrateDataAuthClass != null && migrateDataAuthClass.trim().isEmpty()) {
            migrateDataAuthClass = null;
        }
        if (migrateDataDbServerPool != null && migrateDataDbServerPool.trim().isEmpty()) {
            migrateDataDbServerPool = null;
        }
        if (migrateDataAppServerPool != null && migrateDataAppServerPool.trim().isEmpty()) {
            migrateDataAppServerPool = null;
        }
        
        this.couchdbHost = couchdbHost;
        // A missing or non-"true" value means no SSL.
        this.couchdbUseSsl = Boolean.parseBoolean(useSsl);
        this.couchdbPort = Integer.parseInt(couchdbPort);
        this.couchdbUsername = couchdbUsername;
        this.couchdbPassword = couchdbPassword;
        this.couchdbCentralServerDatabase = couchdbCentralServerDatabase;

        this.hardcodedInstance = hardcodedInstance;
        this.migrateData = Boolean.parseBoolean(migrateData);
        // Trimming first keeps split from producing an empty leading element: " h1  h2\th3"
        // becomes ["h1", "h2", "h3"]. Hosts and ports are split separately, and their counts are
        // not compared.
        this.migrateDataHosts = migrateDataHosts != null ? migrateDataHosts.trim().split("\\s+") : null;
        this.migrateDataPorts = migrateDataPorts != null ? migrateDataPorts.trim().split("\\s+") : null;
        this.migrateDataAuthClass = migrateDataAuthClass != null ? migrateDataAuthClass.trim() : null;
        this.migrateDataDbServerPool = migrateDataDbServerPool != null ? migrateDataDbServerPool.trim() : null;
        this.migrateDataAppServerPool = migrateDataAppServerPool != null ? migrateDataAppServerPool.trim() : null;

        // Runs after normalization, so a blank instance name also fails when migrateData is
        // "true".
        if (this.migrateData && this.hardcodedInstance == null) {
            throw new IllegalArgumentException(
                    "Can only migrate data from PgSQL to CouchDB when hardcoded instance name is set");
        }

        // When the constructor is called directly with null this is false; only create supplies
        // the "true" default.
        this.proactiveAuthSessionSync = Boolean.parseBoolean(proactiveAuthSessionSync);
    }

    public String getCouchdbHost() {
        return couchdbHost;
    }

    public int getCouchdbPort() {
        return couchdbPort;
    }

    public String getCouchdbUsername() {
        return couchdbUsername;
    }

    public String getCouchdbPassword() {
        return couchdbPassword;
    }

    public String getCouchdbCentralServerDatabase() {
        return couchdbCentralServerDatabase;
    }

    public String getHardcodedInstance() {
        return hardcodedInstance;
    }

    public boolean isMigrateData() {
        return migrateData;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show through this config.
     */
    public String[] getMigrateDataHosts() {
        return migrateDataHosts;
    }

    public String[] getMigrateDataPorts() {
        return migrateDataPorts;
    }

    public String getMigrateDataAuthClass() {
        return migrateDataAuthClass;
    }

    public String getMigrateDataDbServerPool() {
        return migrateDataDbServerPool;
    }

    public String getMigrateDataAppServerPool() {
        return migrateDataAppServerPool;
    }

    public boolean isCouchdbUseSsl() {
        return couchdbUseSsl;
    }

    /**
     * True exactly when no hardcoded instance name was set, or it was blank.
     */
    public boolean isMultiInstance() {
        return hardcodedInstance == null;
    }

    public boolean isProactiveAuthSessionSync() {
        return proactiveAuthSessionSync;
    }

}
