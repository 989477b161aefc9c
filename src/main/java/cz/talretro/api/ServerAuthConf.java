/*
 * Holds one fixed username and password pair and checks requests against it, optionally limiting
 * the accepted request paths to a fixed list of regular expressions. The constructor rejects weak
 * input up front, so authenticate can assume both stored values are non-null.
 */
package cz.talretro.api;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ServerAuthConf {

	/**
	 * A 14-character password is rejected by the constructor; 15 is the shortest length accepted.
	 */
	private final static int MIN_PASSWORD_LENGTH = 15;

	/**
	 * Each pattern must match the whole URI, because matches is used rather than find. For example
	 * "/status.json" and "/c-all/x/statistics.xml" pass, while "/status/other" does not.
	 */
	private final static List<Pattern> ACCESSIBLE_URLS = Arrays.asList(
			Pattern.compile("/c(-all)?(\\.(html|xml|json|js))?")
			, Pattern.compile("/c(-all)?/.*?/database-upgrade")
			, Pattern.compile("/c(-all)?/.*?/statistics(\\.(html|xml|json|js))?")
			, Pattern.compile("/c(-all)?/.*?/move-db(-instance)?(\\.(html|xml|json|js))?")
            , Pattern.compile("/u(/.*)?(\\.(html|xml|json|js))?")
			, Pattern.compile("/g(/.*)?(\\.(html|xml|json|js))?")
			, Pattern.compile("/i(/.*)?(\\.(xml|json|js))?")
			, Pattern.compile("/db-pools(/.*)?(\\.(xml|json|js))?")
			, Pattern.compile("/app-pools(/.*)?(\\.(xml|json|js))?")
			, Pattern.compile("/company-pools(/.*)?(\\.(xml|json|js))?")
			, Pattern.compile("/default-license(\\.(html|xml|json|js))?")
            , Pattern.compile("/status(\\.(xml|json|js))?")
            , Pattern.compile("/status/connection(\\.(xml|json|js))?")
            , Pattern.compile("/status/session(\\.(xml|json|js))?")
	);
	
	private final String username;
	private final String password;
	
	public ServerAuthConf(String user, String password) {
		if (user == null || user.isEmpty()) {
			throw new IllegalArgumentException("ServerAuth username must be set");
		}
		if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
			throw new IllegalArgumentException("ServerAuth password must be set and at least "+ MIN_PASSWORD_LENGTH +" characters long");
		}
		this.username = user;
		this.password = password;
	}
	
	/**
	 * Returns true only when both credentials equal the stored ones and the URI is non-null; with
	 * checkUri set, the URI must also fully match one of ACCESSIBLE_URLS. A null username or
	 * password fails the equals test and yields false.
	 */
	public boolean authenticate(String username, String password, String uri, boolean checkUri) {
		if (this.username.equals(username) && this.password.equals(password)) {
			// A null URI is refused even when checkUri is false.
			if (uri == null) {
				return false;
			}
			if (!checkUri) {
				return true;
			}
			for (Pattern pattern : ACCESSIBLE_URLS) {
				if (pattern.matcher(uri).matches()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only the username is returned, so printing this object does not reveal the password.
	 */
	@Override
	public String toString() {
		return username;
	}
}
