/*
 * Mutable holder of server settings: database connection, authentication, hooks, SMTP, web, cloud
 * and cluster options. Each setting keeps its default until its setter is called. Values pass
 * through plain accessors with no validation, so a boxed field set to null is returned as null.
 * The public string constants are configuration key names, with dotted ones grouping SMTP and
 * database-pool keys; this class itself never reads them.
 */
package cz.talretro.api;

import java.util.ArrayList;
import java.util.List;

public class ServerConfiguration {

	public static final String HOST = "host";
	public static final String PORT = "port";
	public static final String USER = "user";
	public static final String PASSWORD = "password";
	public static final String SEND_ERRORS = "sendErrors";
	public static final String START_KERNEL = "startKernel";
	public static final String ENABLE_HOOKS = "enableHooks";
	public static final String HOOKS_PROCESSOR = "hooksProcessor";
	public static final String AUTH_CLASS = "authClass";
	public static final String AUTH_TYPE = "authType";
	public static final String DEVELOPER_DIRECTORY = "developerDirectory";
	public static final String AUTO_UPGRADE = "autoUpgrade";
	public static final String CLUSTER = "cluster";
	public static final String USERNAME = "username";
	public static final String PRECREATE_COUNT = "precreateCount";
	public static final String DEFAULT_PORT = "defaultPort";
	public static final String SMTP_HOST = "smtp.host";
	public static final String SMTP_PORT = "smtp.port";
	public static final String SMTP_DEFAULT_FROM = "smtp.defaultFrom";
	public static final String SMTP_START_TLS_ENABLED = "smtp.startTlsEnabled";
	public static final String SMTP_ENCRYPTION = "smtp.encryption";
	public static final String SMTP_AUTH_USER = "smtp.auth.user";
	public static final String SMTP_AUTH_PASSWORD = "smtp.auth.password";
	public static final String DB_POOL_THREADS = "dbPool.threads";
	/**
	 * Public so other code can reuse the default server port; the database port and host defaults
	 * below are private and reach callers only through getDbPort and getDbHost.
	 */
	public static final Integer DEFAULT_SERVER_PORT = 5434;
	private static final Integer DEFAULT_DB_PORT = 5435;
	private static final String DEFAULT_DB_HOST = "127.0.0.1";

	/**
	 * Database credentials start with built-in defaults and change only through setDbUser and
	 * setDbPassword.
	 */
	private String dbUser = "dba";
	private String dbPassword = "7971";
	private Integer dbPort = DEFAULT_DB_PORT;
	private String dbHost = DEFAULT_DB_HOST;
	/**
	 * Boxed Booleans start as false, but their setters accept null, so callers that unbox a getter
	 * result must handle null.
	 */
	private Boolean daemonize = false;
	/**
	 * authClass and authnType stay null until they are set.
	 */
	private String authClass = null;
	private String authnType = null;
	private Boolean startKernel = false;
	private Boolean enableHooks = false;
	private Boolean hooksProcessor = false;
	private Boolean autoUpgrade = false;
	private Boolean internal = false;
	private Integer defaultPort = DEFAULT_SERVER_PORT;
	/**
	 * Null here means no thread count was configured for the database pool.
	 */
	private Integer dbPoolThreads = null;
	private boolean sendErrors = false;
	/**
	 * serverAuthConf and smtpConf stay null until set, so callers must test for null before using
	 * them.
	 */
	private ServerAuthConf serverAuthConf = null;
	private SmtpConf smtpConf = null;
	/**
	 * Unlike smtpConf, webConf is not null by default; it starts as a WebConf built from null.
	 */
	private WebConf webConf = new WebConf(null);
	private int precreateCount = 0;
	/**
	 * A null cloudConfig makes both isCloudConfig and isMultiInstance return false.
	 */
	private CloudConfig cloudConfig = null;
	private String developerDirectory;
	/**
	 * Starts as an empty, mutable list rather than null.
	 */
	private List<HostAndPort> clusterHosts = new ArrayList<HostAndPort>();
	private ForceHttps forceHttps = ForceHttps.NO;

	public void setInternal(Boolean internal) {
		this.internal = internal;
	}

	public String getDbUser() {
		return this.dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPassword() {
		return this.dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public void setDbPort(Integer dbPort) {
		this.dbPort = dbPort;
	}

	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}

	public String getAuthnType() {
		return authnType;
	}

	public void setAuthnType(String authnType) {
		this.authnType = authnType;
	}

	public String getAuthClass() {
		return this.authClass;
	}

	public void setAuthClass(String authClass) {
		this.authClass = authClass;
	}

	public Integer getDbPort() {
		return this.dbPort;
	}

	public String getDbHost() {
		return this.dbHost;
	}

	public Boolean getDaemonize() {
		return daemonize;
	}

	public void setDaemonize(Boolean daemonize) {
		this.daemonize = daemonize;
	}

	public Boolean getInternal() {
		return internal;
	}

	public Integer getDefaultPort() {
		return defaultPort;
	}

	public void setDefaultPort(Integer defaultPort) {
		this.defaultPort = defaultPort;
	}

	public Integer getDbPoolThreads() {
		return dbPoolThreads;
	}

	public void setDbPoolThreads(Integer dbPoolThreads) {
		this.dbPoolThreads = dbPoolThreads;
	}

	public boolean isSendErrors() {
		return sendErrors;
	}

	public void setSendErrors(boolean sendErrors) {
		this.sendErrors = sendErrors;
	}

	public ServerAuthConf getServerAuthConf() {
		return serverAuthConf;
	}

	public void setServerAuthConf(ServerAuthConf serverAuthConf) {
		this.serverAuthConf = serverAuthConf;
	}

	public SmtpConf getSmtpConf() {
		return smtpConf;
	}

	public void setSmtpConf(SmtpConf smtpConf) {
		this.smtpConf = smtpConf;
	}

	public WebConf getWebConf() {
		return webConf;
	}

	public void setWebConf(WebConf webConf) {
		this.webConf = webConf;
	}

	public Boolean getStartKernel() {
		return startKernel;
	}

	public void setStartKernel(Boolean startKernel) {
		this.startKernel = startKernel;
	}

	public Boolean getEnableHooks() {
		return enableHooks;
	}

	public void setEnableHooks(Boolean enableHooks) {
		this.enableHooks = enableHooks;
	}

	public Boolean isHooksProcessor() {
		return hooksProcessor;
	}

	public void setHooksProcessor(Boolean hooksProcessor) {
		this.hooksProcessor = hooksProcessor;
	}

	public int getPrecreateCount() {
		return precreateCount;
	}

	public void setPrecreateCount(int precreateCount) {
		this.precreateCount = precreateCount;
	}

	public CloudConfig getCloudConfig() {
		return cloudConfig;
	}

	public void setCloudConfig(CloudConfig cloudConfig) {
		this.cloudConfig = cloudConfig;
	}

	public ForceHttps getForceHttps() {
		return forceHttps;
	}

	public void setForceHttps(ForceHttps forceHttps) {
		this.forceHttps = forceHttps;
	}

	public String getDeveloperDirectory() {
		return developerDirectory;
	}

	public void setDeveloperDirectory(String developerDirectory) {
		this.developerDirectory = developerDirectory;
	}

	public Boolean getAutoUpgrade() {
		return autoUpgrade;
	}

	public void setAutoUpgrade(Boolean autoUpgrade) {
		this.autoUpgrade = autoUpgrade;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it are seen by this
	 * configuration.
	 */
	public List<HostAndPort> getClusterHosts() {
		return clusterHosts;
	}

	/**
	 * Stores the given reference without copying it; passing null makes getClusterHosts return
	 * null.
	 */
	public void setClusterHosts(List<HostAndPort> clusterHosts) {
		this.clusterHosts = clusterHosts;
	}

	public boolean isCloudConfig() {
		return this.cloudConfig != null;
	}

	/**
	 * With no cloudConfig the result is false, and CloudConfig is never called.
	 */
	public boolean isMultiInstance() {
		return this.cloudConfig != null && this.cloudConfig.isMultiInstance();
	}

}
