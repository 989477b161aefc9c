/*
 * Hands out per-category loggers that turn error and debug calls into Fixopia mails, gated by the
 * level of a commons-logging Log of the same category. Instances are cached in a static map by
 * category name, so each name yields one shared instance. The class-based lookup prefixes the
 * class name with CATEGORY_PREFIX. Calls without an identifier first take a fresh one from
 * Fixopia, pass it on and return it, so callers can refer to the mail.
 */
package cz.cymebex.fixopia;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FixopiaLogger {

	/**
	 * Traces this class's own calls only; it does not gate any mail.
	 */
	private static final Log log = LogFactory.getLog(FixopiaLogger.class
			.getName());

	private final String category;
	/**
	 * Decides whether debug and error calls send anything; its level follows the logging
	 * configuration for the category name.
	 */
	private final Log categoryLogger;
	public static final String CATEGORY_PREFIX = "fixopia.";

	/**
	 * Read and filled only inside the synchronized getFixopia methods.
	 */
	private static Map<String, FixopiaLogger> loggers = new HashMap<String, FixopiaLogger>();

	public static String getDefaultCategoryPrefix() {
		return CATEGORY_PREFIX;
	}

	public static synchronized FixopiaLogger getFixopia(Class<? extends Object> clazz) {
		if (log.isTraceEnabled()) {
			log.trace("getFixopia(" + clazz + ")");
		}
		// For example, class com.x.Foo gives key "fixopia.com.x.Foo", while the String overload
		// uses its category unprefixed, so getFixopia(Foo.class) and getFixopia("com.x.Foo") are
		// different instances.
		String name = CATEGORY_PREFIX + clazz.getName();
		FixopiaLogger ret;
		// Lookup and insert happen under the class lock, so concurrent callers get one instance
		// per name.
		if ((ret = loggers.get(name)) == null) {
			ret = new FixopiaLogger(name);
			loggers.put(name, ret);
		}
		return ret;
	}

	public static synchronized FixopiaLogger getFixopia(String category) {
		if (log.isTraceEnabled()) {
			log.trace("getFixopia(" + category + ")");
		}
		FixopiaLogger ret;
		if ((ret = loggers.get(category)) == null) {
			ret = new FixopiaLogger(category);
			loggers.put(category, ret);
		}
		return ret;
	}

	/**
	 * @see #getFixopia(Class)
	 */
	public static FixopiaLogger getLogger(Class<? extends Object> clazz) {
		if (log.isTraceEnabled()) {
			log.trace("getLogger(" + clazz + ")");
		}
		return getFixopia(clazz);
	}

	/**
	 * @see #getFixopia(String)
	 */
	public static FixopiaLogger getLogger(String category) {
		if (log.isTraceEnabled()) {
			log.trace("getLogger(" + category + ")");
		}
		return getFixopia(category);
	}

	private FixopiaLogger(String categoryName) {
		if (log.isTraceEnabled()) {
			log.trace("FixopiaLogger(" + categoryName + ")");
		}

		category = categoryName;
		categoryLogger = LogFactory.getLog(categoryName);
	}

	public FixopiaIdentifier debug(String message) {
		if (log.isTraceEnabled()) {
			log.trace("debug(" + message + ")");
		}
		return debug(message, (Object[]) null);
	}

	/**
	 * send mail with debug info
	 */
	public FixopiaIdentifier debug(String message, Object... msgArgs) {
		if (log.isTraceEnabled()) {
			log.trace("debug(" + message + "," + msgArgs + ")");
		}
		// The id is made before the level check, so it is returned even when no mail goes out;
		// Fixopia.generateIdentifier returns null when its factory call throws, and getId then
		// raises NullPointerException.
		FixopiaIdentifier id = new FixopiaIdentifier(Fixopia
				.generateIdentifier().getId());
		debug(id, message, msgArgs);
		return id;
	}

	/**
	 * send mail with debug info
	 */
	public void debug(FixopiaIdentifier fi, String message, Object... msgArgs) {
		if (log.isTraceEnabled()) {
			log.trace("debug(" + fi + "," + message + "," + msgArgs + ")");
		}
		// With the category's debug level off, nothing is mailed.
		if (categoryLogger.isDebugEnabled() == false) {
			return;
		}

		Fixopia.sendDebugMail(fi, message, msgArgs);
	}

	public FixopiaIdentifier error(String message) {
		if (log.isTraceEnabled()) {
			log.trace("error(" + message + ")");
		}
		return error(message, null);
	}

	public FixopiaIdentifier error(String message, Throwable cause) {
		if (log.isTraceEnabled()) {
			log.trace("error(" + message + "," + cause + ")");
		}
		// Same identifier handling as debug: made first, returned whether or not the error level
		// lets the mail through.
		FixopiaIdentifier id = new FixopiaIdentifier(Fixopia
				.generateIdentifier().getId());
		error(id, message, cause);
		return id;
	}

	public void error(FixopiaIdentifier fi, String message) {
		if (log.isTraceEnabled()) {
			log.trace("error(" + fi + "," + message + ")");
		}
		error(fi, message, null);
	}

	public void error(FixopiaIdentifier fi, String message, Throwable cause) {
		if (log.isTraceEnabled()) {
			log.trace("error(" + fi + "," + message + "," + cause + ")");
		}
		if (categoryLogger.isErrorEnabled() == false) {
			return;
		}
		// Fixopia.sendErrorMail sends with userConfirmed false and logs and swallows any failure,
		// so this call does not throw from sending.
		Fixopia.sendErrorMail(fi, cause, message);
	}

	public boolean isDebudEnabled() {
		if (log.isTraceEnabled()) {
			log.trace("isDebudEnabled()");
		}
		return categoryLogger.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		if (log.isTraceEnabled()) {
			log.trace("isErrorEnabled()");
		}
		return categoryLogger.isErrorEnabled();
	}

	/**
	 * @deprecated use {@link #debug(String,Object...)} insted
	 */
	@Deprecated
	public void sendDebugMail(String msg, Object... args) {
		if (log.isDebugEnabled()) {
			log.debug("sendDebugMail(" + msg + "," + args + ")");
		}
		debug(msg, args);
	}

	/**
	 * @deprecated use {@link #error(String,Throwable)} insted
	 */
	@Deprecated
	public void sendErrorMail(Throwable e) {
		// The exception's own message becomes the mail message; a null e throws
		// NullPointerException here.
		error(e.getMessage(), e);
	}

	/**
	 * @deprecated use {@link #error(String,Throwable)} insted
	 */
	@Deprecated
	public void sendErrorMail(Throwable e, String message) {
		// Arguments are swapped into error's order of message first, then cause.
		error(message, e);
	}
}
