package cz.cymebex.fixopia;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main servive for sending error mails to adimistrator.
 *
 */
public class Fixopia {

	/**
	 * Used only for this class's own reporting; every failure inside the send helpers ends here
	 * instead of reaching the caller.
	 */
	private static final Log log = LogFactory.getLog(Fixopia.class.getName());

	/**
	 * Package-visible and not volatile; setFixopiaFactory replaces it for every later call in the
	 * JVM.
	 */
	static FixopiaFactory fixopiaFactory;

	static {
		// Only the first provider found on the classpath is used; any further ones are ignored.
		try {
			ServiceLoader<FixopiaFactory> loader = ServiceLoader
					.load(FixopiaFactory.class);
			Iterator<FixopiaFactory> iter = loader.iterator();
			if (iter.hasNext())
				fixopiaFactory = iter.next();
		} catch (Throwable e) {
			log.error(e,e);
		}
		// Reached both when no provider exists and when loading one threw, so a factory is always
		// set after class init.
		if (fixopiaFactory == null) {
			log.info("no fixopia factory found, using builtin one");
			fixopiaFactory = new SimpleFixopiaFactory();
		}
	}

	public static FixopiaFactory getFixopiaFactory() {
		return fixopiaFactory;
	}

	/**
	 * Passing null makes every later helper throw inside its own try, so calls only log and send
	 * nothing.
	 */
	public static void setFixopiaFactory(FixopiaFactory fixopiaFactory) {
		if (log.isTraceEnabled()) {
			log.trace("setFixopiaFactory(" + fixopiaFactory + ")");
		}
		Fixopia.fixopiaFactory = fixopiaFactory;
	}

    /**
     * Never throws: every failure is logged and swallowed, so it can be called from catch blocks
     * without masking the first error.
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e) {
        FixopiaComponent fixopia = null;
        try {
            // The throwable is logged locally before anything is mailed, so it is recorded even if
            // building or sending the mail fails.
            if (e != null)
                log.error("Fixopia got exception: " + e.getMessage(), e);
            else
                log.error("Fixopia got exception: <none>", e);

            fixopia = getFixopiaFactory().getFixopia();
            // A null identifier is replaced by a fresh one from the same component that sends the
            // mail.
            if (identifier == null) {
                identifier = fixopia.generateIdentifier();
            }
            fixopia.sendErrorMail(identifier, e, null, null, null, false,
                false);
        } catch (Throwable ex) {
            log.error("Exception: " + ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
    }

    /**
     * Resolves to the (identifier, Throwable, String) overload with no exception, so the text
     * arrives as the message.
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, String message) {
        sendErrorMail(identifier, null, message);
    }

    public static void sendErrorMail(Throwable e) {
        sendErrorMail(null, e);
    }
    /**
     * send error mail with same parametres as machines catched by exception.
     * Also, true can be passed to userConfirmed, that will mean, that user is shown,
     * what will be send and thus have means to censor some private info.
     *
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e, String message, boolean userConfirmed) {
        sendErrorMail(identifier, e, message, null, userConfirmed, false);
    }

    /**
     * send error mail with optional description given by user, but without exception.
     *
     */
    public static void sendErrorDescriptionMail(FixopiaIdentifier identifier, String message) {
        // The user's text goes in the usersMessage slot, not message, and isUserDescription is
        // set.
        sendErrorMail(identifier, null, null, message, false, true);
    }

    /**
     * send error mail with same parametres as machines catched by exception.
     * Also, true can be passed to userConfirmed, that will mean, that user is shown,
     * what will be send and thus can censor some private info.
     *
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e,
    		String message, String usersMessage, boolean userConfirmed) {
    	sendErrorMail(identifier, e, message, usersMessage, userConfirmed, false);
    }

    /**
     * send error mail with same parametres as machines catched by exception.
     * Also, true can be passed to userConfirmed, that will mean, that user is shown,
     * what will be send and thus can censor some private info.
     *
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e,
    		String message, String usersMessage, boolean userConfirmed,
    		boolean isUserDescription) {
    	sendErrorMail(identifier, e, message, usersMessage, userConfirmed, isUserDescription, (Attachment)null);
    }

    /**
     * send error mail with same parametres as machines catched by exception.
     * Also, true can be passed to userConfirmed, that will mean, that user is shown,
     * what will be send and thus can censor some private info.
     *
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e,
    		String message, String usersMessage, boolean userConfirmed,
    		boolean isUserDescription, Attachment attach) {
    	// A null attach still gives a one-element array holding null, not an empty or null array.
    	Attachment[] attachs = new Attachment[] { attach };
        sendErrorMail(identifier, e, message, usersMessage, userConfirmed, isUserDescription, attachs);
    }

    /**
     * send error mail with same parametres as machines catched by exception.
     * Also, true can be passed to userConfirmed, that will mean, that user is shown,
     * what will be send and thus can censor some private info.
     *
     */
    public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e,
    		String message, String usersMessage, boolean userConfirmed,
    		boolean isUserDescription, Attachment[] attach) {
        // Same rules as the two-argument form: it logs first, never throws and always returns the
        // component.
        FixopiaComponent fixopia = null;
        try {
            if (e != null)
                log.error("Fixopia got exception: " + e.getMessage(), e);
            else
                log.error("Fixopia got exception: <none>", e);
            fixopia = getFixopiaFactory().getFixopia();
            if (identifier == null) {
                identifier = fixopia.generateIdentifier();
            }
            fixopia.sendErrorMail(identifier, e, attach, message, usersMessage,
                userConfirmed, isUserDescription);
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
    }

	public static void sendErrorMail(FixopiaIdentifier identifier, Throwable e, String message) {
		sendErrorMail(identifier, e, message, false);
	}

	public static void sendErrorMail(Throwable e, String message) {
        sendErrorMail(null, e, message, false);
    }

    public static void sendDebugMail(String msg) {
        sendDebugMail(msg, (Object[])null);
    }

    /**
     * A null args array is passed on unchanged; what it means is up to the component.
     */
    public static void sendDebugMail(String msg, Object... args) {
        FixopiaComponent fixopia = null;
        try {
            fixopia = getFixopiaFactory().getFixopia();
            fixopia.sendDebugMail(msg, args);
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
    }

    public static void sendDebugMail(FixopiaIdentifier fixopiaIdentifier, String msg, Object... args) {
        FixopiaComponent fixopia = null;
        try {
            fixopia = getFixopiaFactory().getFixopia();
            fixopia.sendDebugMail(fixopiaIdentifier, msg, args);
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
    }

    /**
     * Returns null when the component cannot be obtained or fails, so callers must check before
     * dereferencing.
     */
    public static FixopiaIdentifier generateIdentifier() {
        FixopiaComponent fixopia = null;
        try {
            fixopia = getFixopiaFactory().getFixopia();
            return fixopia.generateIdentifier();
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
		return null;
    }

    /**
     * prepares error map
     */
    public static FixopiaArgs prepareErrorMap(FixopiaIdentifier identifier, Throwable e, String addonMessage, boolean enableTechnicalCheck) {
        return prepareErrorMap(identifier, e, addonMessage, null, enableTechnicalCheck);
    }

    /**
     * prepares error map
     */
    public static FixopiaArgs prepareErrorMap(FixopiaIdentifier identifier, Throwable e, String addonMessage, String usersMessage, boolean enableTechnicalCheck) {
        // Returns null on any failure, and the component is returned to the factory either way.
        FixopiaComponent fixopia = null;
        try {
            fixopia = getFixopiaFactory().getFixopia();
            if (identifier == null)
                identifier = fixopia.generateIdentifier();

            FixopiaArgs errors = new FixopiaArgs(identifier, e);

            // No stack trace is passed, so the component works only from the throwable held in
            // errors.
            return fixopia.prepareErrorMap(errors, addonMessage, usersMessage, null, enableTechnicalCheck);
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
		return null;
    }

	public static boolean mailAssert(boolean cond, String errorText) {
		return mailAssert(cond, errorText, (Object[]) null);
	}

	/**
	 * A true condition returns at once without touching the factory, so passing asserts cost
	 * nothing.
	 */
	public static boolean mailAssert(boolean cond, String errorText, Object... args) {
		if (cond)
			return cond;

		FixopiaComponent fixopia = null;
		if (log.isTraceEnabled()) {
			log.trace("mailAssert(" + cond + "," + errorText + ")");
		}
		try {
			fixopia = getFixopiaFactory().getFixopia();
			return fixopia.mailAssert(cond, errorText, args);
		} catch (Throwable ex) {
			log.error(ex.getMessage(), ex);
			// On failure this returns cond, which is false here, so the caller still sees the
			// assertion as failed.
			return cond;
		} finally {
			if (fixopia != null)
				getFixopiaFactory().done(fixopia);
		}
	}

	/**
	 * helper method that calls mailAssert but only if cond == false
	 * @return cond, or the result of mailAssert when cond is false
	 */
	public static boolean assertTrue(boolean cond, String errorText,
			Object... args) {
		// Duplicates the early return in mailAssert; the result is the same either way.
		if (cond == false) {
			return mailAssert(cond, errorText, args);
		}
		return cond;
	}

    public static String toHtml(FixopiaArgs args) {
        FixopiaComponent fixopia = null;
        try {
            fixopia = getFixopiaFactory().getFixopia();
            return fixopia.toHtml(args);
        } catch (Throwable ex) {
            log.error(ex.getMessage(), ex);
        } finally {
            if (fixopia != null)
                getFixopiaFactory().done(fixopia);
        }
		// Failure gives an empty string rather than null.
		return "";
    }

	/**
	 * @deprecated
	 * @see FixopiaLogger#getFixopia(Class)
	 */
	@Deprecated
	public static FixopiaLogger getFixopia(Class<? extends Object> clazz) {
		return FixopiaLogger.getFixopia(clazz);
	}

	/**
	 * @deprecated
	 * @see FixopiaLogger#getFixopia(String)
	 */
	@Deprecated
	public static FixopiaLogger getFixopia(String category) {
		return FixopiaLogger.getFixopia(category);
	}

	/**
	 * @deprecated
	 * @see FixopiaLogger#getLogger(Class)
	 */
	@Deprecated
	public static FixopiaLogger getLogger(Class<? extends Object> clazz) {
		return FixopiaLogger.getFixopia(clazz);
	}

	/**
	 * @deprecated
	 * @see FixopiaLogger#getLogger(String)
	 */
	@Deprecated
	public static FixopiaLogger getLogger(String category) {
		return FixopiaLogger.getFixopia(category);
	}
}
