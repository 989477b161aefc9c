/*
 * Static gate for user-management abilities. Each query forwards to the installed AuthAbilities,
 * and while none is set every ability reads as enabled.
 */
package cz.talretro.service;

public final class EnabledAuthAbilities {
	private static AuthAbilities delegate;

	public static AuthAbilities getDelegate() {
		return delegate;
	}

	public static void setDelegate(AuthAbilities delegate) {
		// Null is rejected, so once a delegate is set it can be replaced but not cleared.
		if (null == delegate)
			throw new NullPointerException("delegate is null");
		EnabledAuthAbilities.delegate = delegate;
	}

	public static boolean createUser() {
		return delegate != null ? delegate.createUser() : true;

	}

	public static boolean deleteUser() {
		return delegate != null ? delegate.deleteUser() : true;
	}

	public static boolean changePassword() {
		return delegate != null ? delegate.changePassword() : true;
	}

}
