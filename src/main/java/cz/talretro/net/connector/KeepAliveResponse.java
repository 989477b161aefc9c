/*
 * Immutable keep-alive reply carrying a status, an optional message and the allowQuit and allowOk
 * flags.
 */
package cz.talretro.net.connector;

import java.io.Serializable;

public class KeepAliveResponse implements Serializable {

	static final long serialVersionUID = 10275539472837495L;

	/**
	 * Six possible statuses for the reply.
	 */
	public static enum Status {

		OK, 
		QUIT_LICENSE,
		QUIT_MAINTANANCE,
		QUIT_LOGOUT,
		MESSAGE,
		OBSOLETE;
	}
	private final Status status;
	private final boolean allowQuit;
	private final boolean allowOk;
	private final String message;

	/**
	 * The shorter constructors set allowQuit to false and allowOk to true; this one also leaves
	 * the message null.
	 */
	public KeepAliveResponse(Status status) {
		this(status, null, false, true);
	}

	public KeepAliveResponse(Status status, String message) {
		this(status, message, false, true);
	}

	public KeepAliveResponse(Status status, String message, boolean allowQuit, boolean allowOk) {
		this.status = status;
		this.allowQuit = allowQuit;
		this.allowOk = allowOk;
		this.message = message;
	}

	public Status getStatus() {
		return status;
	}

	public boolean isAllowQuit() {
		return allowQuit;
	}

	public boolean isAllowOk() {
		return allowOk;
	}

	public String getMessage() {
		return message;
	}
}
