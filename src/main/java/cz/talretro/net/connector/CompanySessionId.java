/*
 * Pairs a session id with a company id. Equality and hashing use only the session id, so two
 * values that differ only in company id are equal.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class CompanySessionId implements Serializable {
	
	static final long serialVersionUID = 10275539472837495L;
	/**
	 * Shared placeholder with session id (empty) and no company id.
	 */
	public static final CompanySessionId EMPTY = new CompanySessionId("(empty)", null);
	private final String sessionId;
	private final String companyId;

	public String getSessionId() {
		return sessionId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public CompanySessionId(String sessionId, String companyId) {
		this.sessionId = sessionId;
		this.companyId = companyId;
	}

	@Override
	public int hashCode() {
		int hash = 7;
		hash = 43 * hash + (this.sessionId != null ? this.sessionId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CompanySessionId other = (CompanySessionId) obj;
		if ((this.sessionId == null) ? (other.sessionId != null) : !this.sessionId.equals(other.sessionId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// E.g. session abc with company 42 prints as "abc"(42), and a null company prints as null.
		return String.format("\"%s\"(%s)", sessionId, companyId);
	}
}
