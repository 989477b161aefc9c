/*
 * Serializable view of an auth session id, a company session id, a user name and a deprecated
 * password.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public interface Authenticator extends Serializable {

	AuthSessionId getAuthSessionId();

	CompanySessionId getCompanySessionId();

	String getUser();

	@Deprecated
	String getPassword();
	
}
