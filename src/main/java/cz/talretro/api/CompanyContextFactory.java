package cz.talretro.api;

import cz.talretro.api.changes.ChangesHelper;
import cz.talretro.api.changes.HooksHelper;
import cz.talretro.vo.DatabaseInfo;

import java.io.InputStream;
import java.util.Locale;

import javax.management.JMException;

/**
 * Creates company contexts and provides shared services such as localized texts, resources,
 * statistics and the singleton changes and hooks helpers.
 */
public interface CompanyContextFactory {
    /**
     * Get CompanyContext for specified credentials
     * 
     */
    CompanyContext createCompanyContext(
            ServerConfiguration sessionConfig,
            String companyId,
            DatabaseInfo databaseInfo,
            String instanceId);

    /**
     * Load resource
     */
    InputStream getResource(String url);

    /**
     * Get password min size
     */
    int getPasswordMinimumSize();

    /**
     * Get localized text
     */
    String getText(String key, String category, String defaultValue, Object... params);

    /**
     * Get bundleAccessor from locale
     */
    BundleAccessor getBundleAccessor(Locale locale);

    /**
     * Provide statistics
     */
    Object getStatistics()
            throws JMException;

    /**
     * Get singleton instance of the changes helper.
     */
    ChangesHelper getChangesHelper();

    /**
     * Get singleton instance of the hooks helper.
     *
     */
    HooksHelper getHooksHelper();

    /**
     * C3P0 pool statistics.
     * 
     */
    String getC3P0Statistics();

    /**
     * Initialize objects and resources used by API modules.
     * 
     */
    void ensureModulesInitialized();

    /**
     * Initialize objects and resources used by Persistence kernel.
     * 
     */
    void ensurePersistenceKernelInitialized();

}
