/*
 * Declares the server operations a client can call remotely: finding, counting, creating, updating
 * and deleting databases, users, access rights, settings and licenses, plus authentication,
 * logout, company sessions, mail and server information. Because it extends Remote, Naming.lookup
 * can wrap it in a cglib proxy whose RemoteStub serializes each call as a MethodCall and posts it
 * over HTTPS. Most methods take an Authenticator, which is the type authentificateUser returns, so
 * authentication comes first. A company session runs from acquireSession, through keepAlive calls
 * carrying the session id, to releaseSession, and both ends carry runtime-retained marker
 * annotations that reflection can find.
 */
package cz.talretro.net.connector;

import cz.talretro.api.ConnectionType;
import cz.talretro.api.NamedUserType;
import cz.talretro.api.SmtpConf;
import cz.talretro.client.KonektorAuthenticator;
import cz.talretro.net.connector.tags.AcquireCompanySessionMethod;
import cz.talretro.net.connector.tags.ReleaseCompanySessionMethod;
import cz.talretro.service.WSAlreadyAuthenticatedException;
import cz.talretro.service.WSBlockedException;
import cz.talretro.service.WSCompanyStateException;
import cz.talretro.service.WSNotAuthorizedException;
import cz.talretro.service.WSServerRTException;
import cz.talretro.service.WSServerStateException;
import cz.talretro.service.exception.NamedUsersLimitExceededException;
import cz.talretro.service.mail.MailException;
import cz.talretro.vo.AccessInfo;
import cz.talretro.vo.CompanyInfo;
import cz.talretro.vo.ConnectionInfo;
import cz.talretro.vo.DatabaseInfo;
import cz.talretro.vo.OpaqueId;
import cz.talretro.vo.ServerInfo;
import cz.talretro.vo.SettingInfo;
import cz.talretro.vo.UserInfo;
import cz.talretro.vo.license.LicenseData;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.List;

public interface TalreTroConnector extends Remote {

    /**
     * Equals the interface's simple name, which Naming.lookup passes as the first argument of the
     * RemoteStubWrapper it builds.
     */
    public static final String NAME = "TalreTroConnector";
    /**
     * Interface fields are implicitly public, static and final, so these constants are as visible
     * as NAME even without the public modifier.
     */
    final static String MAGIC = "JDWSJDWS";
    final static String BROADCAST_MAGIC = "FlexiBee.eu";
    final static String BROADCAST_MAGIC_SEARCH = "FlexiBee.eu serverSearch";
    final static String AUTH_SESSION_ID = "authSessionId";
    final static String X_AUTH_SESSION_ID = "X-authSessionId";
    final static String COOKIE_LAST_USERNAME = "username";
    final static String COOKIE_USE_NEW_FORM = "useNewForm";
    final static String COOKIE_SMALL_MENU = "useSmallMenu";
    final static String AUTH_INSTANCE_ADMIN_KEY = "InstanceAdminKey";
    final static String X_AUTH_INSTANCE_ADMIN_KEY = "X-InstanceAdminKey";
    final static String IN_DESKTOP_APP_PARAM = "inDesktopApp";

    /**
     * 1000 * 60 * 5 = 300000; taking milliseconds as the unit, that is five minutes.
     */
    final static int AUTH_SESSION_KEEPER_INTERVAL = 1000 * 60 * 5;

    /**
     * The Boolean parameters are wrapper types and so accept null, unlike the primitive b.
     */
    public List<DatabaseInfo> findDatabaseInfos(boolean b, Boolean withStats, Boolean listTable, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public DatabaseInfo findDatabaseInfo(String dbName, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * The count comes back as a boxed Long, so null is a permitted value and callers that unbox it
     * must allow for that.
     */
    public Long findDatabaseInfoCount(OpaqueId opaqueId, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    public void createOrUpdateDatabaseInfo(DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public void deleteAllAboutCompany(DatabaseInfo companyInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    public boolean canCreateDatabase(DatabaseInfo databaseInfo, Authenticator auth) throws WSNotAuthorizedException,
            WSServerStateException;

    public List<UserInfo> findUserInfos(Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    public List<UserInfo> findUserInfosFromMyCompanies(Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    public Long findUserInfoCount(OpaqueId opaqueId, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * Narrows the count by a ConnectionType as well as an OpaqueId.
     */
    public Long findConnectedApplicationCount(ConnectionType connectionType, OpaqueId opaqueId, Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    public Long findCompanyAdminCount(Authenticator auth)throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    public UserInfo findUserInfo(String username, Authenticator auth) throws WSNotAuthorizedException, RemoteException;

    /**
     * The only method here that returns an Authenticator, and the only one that declares
     * WSBlockedException; it takes a KonektorAuthenticator rather than an Authenticator.
     */
    public Authenticator authentificateUser(KonektorAuthenticator authentificator) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException, WSBlockedException;

    /**
     * The only method here that declares NamedUsersLimitExceededException; RemoteStub.makeCall
     * rethrows that type when it is the cause of a server-side failure, so callers can catch it
     * directly.
     */
    public void createOrUpdateUserInfo(UserInfo userInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException, NamedUsersLimitExceededException;

    public void changeUserPassword(String userName, String password, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public boolean canChangeUsersPassword(String username, Authenticator auth)
	    throws WSNotAuthorizedException, RemoteException, WSServerStateException;
    
    public Boolean verifyPrevPasswordForChange(String userName, String oldPassword, Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;
    
    public int verifyPasswordQuality(
    	String userName, String newPassword, Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    /**
     * Authorized by the adminKey string instead of an Authenticator, and declares only
     * RemoteException.
     */
    public void createOrUpdateAdminUserInfo(UserInfo userInfo, String adminKey) throws RemoteException;

    public void deleteUserInfo(UserInfo userInfo, Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    public List<UserInfo> createUsersWithAccess(List<UserInfo> userInfos, DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public void deleteUserFromCompany(String userName, DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    /**
     * Keyed by a ServerVariables value rather than a string.
     */
    public SettingInfo findServerSetting(ServerVariables key, Authenticator auth) throws WSNotAuthorizedException,
            WSServerStateException;

    public void createOrUpdateSettingInfo(SettingInfo settingInfo, Authenticator auth) throws WSNotAuthorizedException,
            WSServerStateException;

    public void createOrUpdateAccessInfo(AccessInfo accessInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * findAccessInfo and deleteAccessInfo identify access by a user and database pair, while
     * createOrUpdateAccessInfo takes a whole AccessInfo.
     */
    public AccessInfo findAccessInfo(UserInfo userInfo, DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public void deleteAccessInfo(UserInfo userInfo, DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public void grantAdminRoles(UserInfo user, DatabaseInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public boolean canUpdateDatabase(DatabaseInfo companyInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * The only method here that declares WSServerRTException, which makeCall checks first and
     * rethrows unchanged.
     */
    public void updateDatabase(DatabaseInfo companyInfo, Authenticator auth) throws WSServerRTException,
            WSNotAuthorizedException, RemoteException, WSServerStateException;

    public DatabaseExists existsDatabase(DatabaseInfo companyInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    public String findUniqueDbName(DatabaseInfo companyInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * Takes a CreateCompanyInfo rather than a DatabaseInfo and reports its outcome as a boolean.
     */
    public boolean createDatabase(CreateCompanyInfo createCompanyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public boolean deleteDatabase(DatabaseInfo companyInfo, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * The license calls take an OpaqueId and declare only WSNotAuthorizedException and
     * RemoteException, with no server-state error.
     */
    public LicenseData findLicense(OpaqueId opaqueId, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException;

    public void createOrUpdateLicense(LicenseData licenseData, OpaqueId opaqueId, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException;

    public void deleteLicense(OpaqueId opaqueId, Authenticator auth) throws WSNotAuthorizedException, RemoteException;

    /**
     * The only method that declares WSCompanyStateException and WSAlreadyAuthenticatedException;
     * makeCall rethrows both when either is the server-side cause.
     */
    public boolean canConnectApplication(String dbName, Authenticator auth, boolean b) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException, WSCompanyStateException, WSAlreadyAuthenticatedException;

    public String getFirstLicenseErrorCreatingCompany(CompanyInfo companyInfo, Authenticator auth)
            throws WSNotAuthorizedException, RemoteException, WSServerStateException;

    public DatabaseInfo getConnection(String dbName, Authenticator auth) throws WSNotAuthorizedException,
            RemoteException, WSServerStateException;

    /**
     * Takes no Authenticator and declares only RemoteException.
     */
    public ServerInfo getServerInfo() throws RemoteException;

    public double getPgRestoreVersion(Authenticator auth) throws WSNotAuthorizedException, RemoteException,
            WSServerStateException;

    public SmtpConf getSmtpConf(Authenticator auth) throws WSServerStateException, WSNotAuthorizedException,
            RemoteException;

    public ConnectionInfo mangleConnectionInfo(ConnectionInfo connectionInfo, Authenticator auth)
            throws WSServerStateException;


    public void automatickyOdeslatFaktury(String dbName,String xml, List<Integer> seznamDlouhychIdCisel, Authenticator auth)
            throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    public void logout(Authenticator auth) throws RemoteException, WSNotAuthorizedException, WSServerStateException;

    /**
     * The AcquireCompanySessionMethod marker has RUNTIME retention, so code can find this method
     * by reflection; connectionInfo is a String here, unlike the ConnectionInfo object that
     * mangleConnectionInfo takes.
     */
    @AcquireCompanySessionMethod
    public CompanySession acquireSession(String connectionInfo, Authenticator auth, Calendar startupTime)
            throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    /**
     * Takes only the Authenticator, with no session id.
     */
    public void reacquireSession(Authenticator auth) throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    /**
     * Deprecated two-argument form. Both overloads share the name keepAlive, so RemoteStub sends
     * their parameter class names alongside the name to tell them apart.
     */
    @Deprecated
    public KeepAliveResponse keepAlive(CompanySessionId sessionId, Authenticator auth)
            throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    /**
     * The form that is not deprecated; it adds a command string to each keep-alive request.
     */
    public KeepAliveResponse keepAlive(CompanySessionId sessionId, Authenticator auth, String command)
            throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    public List<AuthSession> getOtherAuthSessions(Authenticator auth)
            throws RemoteException, WSNotAuthorizedException, WSServerStateException;

    /**
     * Carries the ReleaseCompanySessionMethod marker, the counterpart of the marker on
     * acquireSession, and takes the same CompanySessionId that keepAlive uses.
     */
    @ReleaseCompanySessionMethod
    public void releaseSession(CompanySessionId sessionId, Authenticator auth) throws RemoteException, WSServerStateException, WSNotAuthorizedException;

    /**
     * This method and getAuthGlobalInformation take no Authenticator; this one takes a dbName, and
     * the other takes no arguments at all.
     */
    public AuthInformation getAuthInformation(String dbName) throws RemoteException, WSServerStateException;

    public AuthInformation getAuthGlobalInformation() throws RemoteException, WSServerStateException;
    
    /**
     * Takes no Authenticator; forceNewToken is sent to the server as given.
     */
    public String generateExtAppToken(boolean forceNewToken) throws RemoteException;

    public void sendMail(String mailSlipCode,  Authenticator auth) throws RemoteException, WSServerStateException, WSNotAuthorizedException, MailException;

    /**
     * Here the Authenticator comes first, unlike most methods in this interface, where it comes
     * last.
     */
    public int getNamedUsersCount(Authenticator auth, NamedUserType userType, String dbName) throws RemoteException, WSNotAuthorizedException, WSServerStateException;

    public int getNamedAdminsCount(Authenticator auth, NamedUserType userType) throws RemoteException, WSNotAuthorizedException, WSServerStateException;
}
