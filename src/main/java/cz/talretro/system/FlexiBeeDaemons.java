package cz.talretro.system;

import cz.talretro.vo.OpaqueId;
import cz.talretro.vo.UserInfo;

/**
 * Daemon (system) users.
 */
public enum FlexiBeeDaemons {

	/**
	 * The only constant; getByName can return a non-null value only for this user name.
	 */
	SYSTEM_USER("system_user");

	private String username;

	FlexiBeeDaemons(String username) {
		this.username = username;
	}

	/**
	 * Return uniq system user name.
	 * @return username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Get System user enum by his name.
	 *
	 * @param name
	 * @return system user enum or null if not found
	 */
	public static FlexiBeeDaemons getByName(String name) {
		for (FlexiBeeDaemons daemon : FlexiBeeDaemons.values()) {
			// Compares with equals on the stored name, so a null argument finds nothing and
			// returns null rather than failing.
			if (daemon.getUsername().equals(name)) {
				return daemon;
			}
		}
		return null;
	}

	/**
	 * Create UserInfo for this daemon.
	 *
	 * @param groupId setup user group
	 * @return user info
	 */
	public UserInfo createUserInfo(OpaqueId groupId) {
		UserInfo ui = new UserInfo();
		ui.setUsername(username);
		ui.setSystemUser(true);
		ui.setLicenseGroup(groupId);
		ui.setManageAll(true);
		// The user is created blocked, with a fixed reason text, while it still gets system and
		// manage-all rights.
		ui.setBlocked(true);
		ui.setBlockedText("System user");
		return ui;
	}

}
