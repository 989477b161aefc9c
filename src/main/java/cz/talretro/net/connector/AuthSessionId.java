/*
 * Wraps a session id string. It compares and hashes by the full string but prints, and exposes to
 * JAXB, only its first 15 characters.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class AuthSessionId implements Serializable {

	static final long serialVersionUID = 10275539472837495L;
	private String sessionId;

	public AuthSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Package-private; leaves sessionId null, and such an instance equals any other with a null
	 * id.
	 */
	AuthSessionId() {
	}

	public String getSessionId() {
		return sessionId;
	}

	@XmlElement
	public String getShortId() {
		if (sessionId != null) {
			// E.g. a 40-character id gives its first 15 characters, abc stays abc, and null gives
			// an empty string.
			return sessionId.substring(0, Math.min(15, sessionId.length()));
		} else {
			return "";
		}
	}

	public static AuthSessionId valueOf(String sessionId) {
		return new AuthSessionId(sessionId);
	}

	@Override
	public String toString() {
		return getShortId();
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
		final AuthSessionId other = (AuthSessionId) obj;
		if ((this.sessionId == null) ? (other.sessionId != null) : !this.sessionId.equals(other.sessionId)) {
			return false;
		}
		return true;
	}
}
