/*
 * Licence-check contract: doLicenseCheck takes the security, company and request contexts plus a
 * licence password and returns a LicenseListener, and isLicenseReadOnly judges read-only status at
 * a given time.
 */
package cz.talretro.service;

import cz.talretro.api.CompanyContext;
import cz.talretro.api.RequestContext;

import java.util.Calendar;

import javax.ws.rs.core.SecurityContext;

public interface LicenseCheckerService {

	/**
	 * Proove a licence check.
	 *
	 * @throws WSBusinessException
	 */
	LicenseListener doLicenseCheck(	SecurityContext securityContext, String path, CompanyContext companyContext, RequestContext requestContext, String licensePass)
			throws WSBusinessException;

	boolean isLicenseReadOnly(LicenseHelper helper, Calendar actualTime) throws WSBusinessException;

}
