/*
 * Lists server settings, each with an inCloud flag, a value type, an optional lookup key and
 * optional required license keys. findByKey and safeValueOf resolve a name to a constant.
 * getVariableValue turns text into the declared type, falling back to a per-constant default.
 */
package cz.talretro.net.connector;

import java.lang.reflect.Constructor;

public enum ServerVariables {

	OTP_REQUIRE(true, Boolean.class, new String[]{"auth-otp"}),
	AUTHN_TYPE(true, String.class) {
		@Override
		public Object getDefaultValue() {
			return "INTERNAL";
		}
	},
	SSO_REQUIRE(true, Boolean.class),
	SSO_LOGIN_URL(true, String.class, new String[]{"auth-sso-openid", "auth-sso-saml"} ),
	SSO_LOGOUT_URL(true, String.class, new String[]{"not implemented"}),
	SSO_CHNG_PASSWD_URL(true, String.class, new String[]{"auth-sso-openid", "auth-sso-saml"}),
	SSO_CERT_FINGERPRINT(true, String.class, new String[]{"auth-sso-saml"}),
	SSO_SERVICE_PROVIDER_ID(true, String.class, new String[]{"auth-sso-saml"}),
	WEB_DISABLE_HTML_LOGIN(true, Boolean.class),
	PASSWORD_QUALITY(true, Long.class),
	SUPPORT_MZDY(false, Boolean.class, "supportMzdy"),
	SUPPORT_JDBC(true, Boolean.class),
	LISTEN_PUBLIC(false, Boolean.class, "listenPublic"),
	ACCESS_CONTROL_ALLOW_ORIGIN(true, String.class, new String[]{"rest-api-rw"}),
	PORT(false, Integer.class, "port"),
	ITH_USERS_MANAGEMENT(true, Boolean.class),
	WEB_THEME(true, String.class),
	CLOUD_OVERRIDE_DIR(true, String.class),
	;

	private final String key;
	private final boolean inCloud;
	private final Class type;
	/**
	 * Set only by the array constructor; other constants keep null, so
	 * isPropertyForLicensedFeature is false for them.
	 */
	private String[] requiredLicenseKeys;

	private ServerVariables(boolean inCloud, Class type, String key) {
		this.key = key;
		this.inCloud = inCloud;
		this.type = type;
	}

	private ServerVariables(boolean inCloud, Class type) {
		// The cast picks the String overload; a bare null would match both the String and String[]
		// constructors and fail to compile.
		this(inCloud, type, (String) null);
	}
	
	private ServerVariables(boolean inCloud, Class type, String[] reqLicKeys) {
		this(inCloud, type, (String) null);
		this.requiredLicenseKeys = reqLicKeys;
	}

	public static ServerVariables findByKey(String key) {
		try {
			// Tries the constant name first, then any getKey match, e.g. port finds PORT. If both
			// fail, the original IllegalArgumentException is rethrown. A null name gives
			// NullPointerException from valueOf.
			return ServerVariables.valueOf(key);
		} catch (IllegalArgumentException e) {
			for (ServerVariables var : ServerVariables.values()) {
				if (var.getKey().equals(key)) {
					return var;
				}
			}
			throw e;
		}
	}

	public static ServerVariables safeValueOf(String name) {
		// Null for unknown names, but a null name still throws NullPointerException.
		try {
			return findByKey(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public String getKey() {
		return (key != null ? key : name());
	}
	
	public boolean getInCloud() {
		return inCloud;
	}
	
	public Class getType() {
		return type;
	}
	
	public boolean isPropertyForLicensedFeature() {
		return ( requiredLicenseKeys != null && requiredLicenseKeys.length > 0 );
	}
	
	public String[] getRequiredLicenseKeys() {
		return requiredLicenseKeys;
	}

	public Object getVariableValue(String value) {
		try {
			if((value == null) || value.isEmpty()) {
				return getDefaultValue();
			}
			else {
				// Calls the type's String constructor. E.g. 8080 for PORT gives Integer 8080, and
				// any text other than true, ignoring case, gives Boolean false. Bad numbers end in
				// a RuntimeException wrapping the reflective failure.
				Constructor c = getType().getConstructor(String.class);
				return c.newInstance(value);
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public Object getDefaultValue() {
		// AUTHN_TYPE overrides this to return INTERNAL, so an empty value for it becomes INTERNAL.
		return (getType() == Boolean.class ? Boolean.FALSE : null);
	}
	
}
