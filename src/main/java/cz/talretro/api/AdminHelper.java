package cz.talretro.api;

import cz.talretro.api.changes.HooksHelper;
import cz.talretro.service.WSBusinessException;
import cz.talretro.service.WSServerException;
import cz.talretro.service.WSServerRTException;
import cz.talretro.system.FlexiBeeDaemons;
import cz.talretro.vo.CompanyInfo;
import cz.talretro.vo.DatabaseInfo;
import cz.talretro.vo.UserInfo;

import java.sql.Connection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface AdminHelper {

    /**
     * Restore flags take the string "1" to switch a feature off and "0" to leave it on; note the
     * reversed sense of these values.
     */
    public static final String RESTORE_PARAM_DISABLE_VALUE = "1";

    public static final String RESTORE_PARAM_ENABLE_VALUE    = "0";

    /**
     * Names of restore parameters; each is read as one of the two values above.
     */
    public static final String RESTORE_PARAM_FOR_TESTING      = "forTesting";

    public static final String RESTORE_PARAM_DISABLE_EET = "disableEet";

    public static final String RESTORE_PARAM_DISABLE_AUTO_SEND_MAIL = "disableAutoSendMail";
    
    public static final String RESTORE_PARAM_DISABLE_WEB_HOOKS       = "disableWebHooks";
    
    /**
     * Declared to throw any Exception, so callers must handle a generic failure.
     */
    boolean isServerInitialized() throws Exception;

    /**
     * Funkcia kontroluje, ci kontext uzivatela moze robit zalohu
     *
     * @param userContext kontext
     * @return true ak moze
     */
    boolean canUserBackup(UserContext userContext);

    /**
     * Vytvori admina.
     *
     * @param userName
     * @param password
     * @throws Exception
     */
    void addAdminUser(String userName, String password) throws Exception;
    
    /**
     * Vyrobi inicializaci evidence firmaNastaveni z parametru DatabaseInfo a CompanyInfo.
     *
     * @param databaseInfo databaseInfo
     * @param companyInfo companyInfo
     * @throws WSBusinessException ex
     */
    void initializeFirmaNastaveni(DatabaseInfo databaseInfo, CompanyInfo companyInfo) throws WSBusinessException;

    /**
     * Metoda pro spravu uzivatelu v nove vytvorene databazi.
     *
     * @param databaseInfoNew databaze
     * @param user -
     * @param userContext -
     *
     * @throws WSBusinessException -
     * @throws WSServerException   -
     */
    void manageUsersInNewDatabase(DatabaseInfo databaseInfoNew, UserInfo user, UserContext userContext) throws WSBusinessException, WSServerException;

    /**
     * Inicialization testing databases.
     *
     * @param userContext -
     * @param request     Request.
     * @param hooksHelper
     * @throws WSBusinessException -
     */
    void initializeTesting(UserContext userContext, HttpServletRequest request, HooksHelper hooksHelper) throws WSBusinessException;


    /**
     * Metoda vyhleda uzivatele v databazi.
     *
     * @param databaseInfo DatabaseInfo
     * @param userContext  UserContext
     * @return List of UserInfo
     * @throws WSBusinessException WSBusinessException
     */
    List<UserInfo> findUsersInDatabase(DatabaseInfo databaseInfo, UserContext userContext) throws WSBusinessException;

    /**
     * @param userInfo    userInfo
     * @param password     password
     * @param userContext -
     * @param createFirmy -
     * @throws WSBusinessException WSBusinessException
     * @throws WSServerException WSServerException
     */
    void createOrUpdateCompanyUser(UserInfo userInfo, String password, UserContext userContext,
                                   Boolean createFirmy) throws WSBusinessException, WSServerException;


    /**
     * Metoda vrati systemoveho uzivatele.
     *
     * @return System USER UserInfo
     * @throws WSServerException
     */
    UserInfo getSystemUser(FlexiBeeDaemons daemons) throws WSServerException;


    /**
     * Metoda pro kontrolu uzivatelskeho jmena
     *
     * @param userName Uzivatelske jmeno
     * @return String k zobrazeni uzivateli
     */
    String canUseUsername(String userName);

    /**
     * Provede zaznam o tom, ze bylo provedeno update.
     *
     * @param conn
     */
    void upgradeScriptPerformed(Connection conn, DatabaseInfo databaseInfo, int schemaScriptVersion) throws WSServerRTException;

}
