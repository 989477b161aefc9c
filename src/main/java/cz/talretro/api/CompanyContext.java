package cz.talretro.api;

import cz.talretro.net.connector.CompanySession;
import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.OpaqueId;
import cz.talretro.vo.UserInfo;
import cz.talretro.vo.license.License;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Per-company entry point giving evidences, user contexts, permissions and localized texts for one
 * company.
 */
public interface CompanyContext {

    /**
     * Kind of configuration template accepted by getConfig.
     */
    public enum ConfigType {
        KCOLLECT
    }

    /**
     * Create a request context provider for standalone operations on this CompanyContext.
     */
    RequestContextProvider createStandaloneRequestContextProvider();

    /**
     * Login user to request controller
     * 
     * @param user
     *                 UserInfo of logged in user
     * @param password
     *                 Password used for login
     * @param license
     *                 License of the user
     * @param csSession
     *                 Company session
     * 
     * @return initialized user context for logged in user
     */
    UserContext login(
            UserInfo user,
            String password,
            License license,
            CompanySession csSession);

    /**
     * Get request controller for specified Evidence type
     * 
     * @param et
     *               Evidence type
     */
    Evidence getEvidence(EvidenceType et, String tableId);

    /**
     * Get request controller for foreign key
     * 
     * @param pd
     *               Property descriptor
     */
    Evidence getEvidenceForFk(PropertyDescriptor pd, Object object);

    /**
     * Tells whether a value for the given LokCis-typed property is mandatory for the object. The
     * Boolean return type allows null as an answer.
     */
    Boolean isLokCisMandatory(PropertyDescriptorDeveloper pd, Object object);

    /**
     * Method returns the list o the possible LokCis values. Each value is
     * represented by the LokCisDescriptor class.
     */
    List<LokCisDescriptor> getLokCisPossibleValues(PropertyDescriptorDeveloper pd, Object object);

    /**
     * Get request controller for specified VirtualEvidence
     */
    VirtualEvidence getVirtualEvidence(String virtualEvidence);

    /**
     * Return companyId
     */
    String getCompanyId();

    /**
     * Return instanceId
     */
    String getInstanceId();

    /**
     * Return database key
     */
    String getKey();

    /**
     * Return companyId for cs skupina
     */
    OpaqueId getCompanyIdCsSkupina();

    /**
     * Dispose this context
     */
    void dispose();

    /**
     * Get evidence type for specified tag name
     */
    EvidenceType getEvidenceTypeForTagName(String tagName);

    /**
     * Get default form id for specified evidence type
     */
    int getFormIdForEvidenceType(EvidenceType evidenceType);

    /**
     * Get information about evidence
     * 
     * @param userContext
     *                     UserContext for user, whose locale should be used
     */
    EvidenceInfo getInfoForEvidence(UserContext userContext, EvidenceType evidenceType);

    /**
     * Check, if user can access evidence
     */
    boolean canAccessEvidence(UserContext userContext, EvidenceType evidenceType);

    /**
     * Check, if user can access dashboard
     */
    boolean canAccessDashboard(UserContext userContext, int formId);

    /**
     * Check, if user can create evidence item
     */
    boolean canCreateEvidence(UserContext userContext, EvidenceType evidenceType);

    /**
     * Get evidence descriptor
     */
    EvidenceDescriptor getEvidenceDescriptor(UserContext userContext, EvidenceType evidenceType);

    /**
     * Get information about evidence
     * 
     * @param userContext
     *                     UserContext for user, whose locale should be used
     */
    EvidenceInfo getInfoForVirtualEvidence(UserContext userContext, VirtualEvidenceType evidenceType);

    /**
     * Get localized text
     * 
     * @param userContext
     *                     UserContext for user, whose locale should be used
     */
    String getLang(UserContext userContext, String label, String defaultValue);

    /**
     * Get URL for help
     * 
     * @param userContext
     *                     UserContext for user, whose locale should be used
     */
    String getUrlForHelp(UserContext userContext, EvidenceType evidenceType, boolean forDialog);

    /**
     * Get settings for a particular date
     */
    Object getSettingsForDate(UserContext userContext, Calendar calendar) throws WSBusinessException;

    /**
     * Get ProjectHelper for partial evaluation of project evidence field.
     */
    ProjectHelper getProjectHelper(UserContext userContext);

    /**
     * Get configuration templates
     */
    String getConfig(ConfigType type, UserContext userContext) throws WSBusinessException;

    /**
     * Get manager for workflows
     */
    Object getWorkflowManager() throws WSBusinessException;

    /**
     * Get user contexts
     */
    Collection<UserContext> getUserContexts();

    /**
     * Get user context for specified login
     */
    UserContext getUserContext(String login);

    /**
     * Get button provider for custom buttons
     */
    CustomButtonProvider getCustomButtonProvider();

    /**
     * Get dashboards
     */
    List<DashboardDescriptor> getDashboards();

    /**
     * Get permissions for a particular subject and action
     */
    Object getPermissions(UserContext userContext, String subject, String action) throws WSBusinessException;

    /**
     * Loads dashboards in the scope of the given user's context. The results are read through
     * getDashboards.
     */
    void loadDashboards(UserContext userContext);
}
