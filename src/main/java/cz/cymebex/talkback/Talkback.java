/*
 * Keeps the older static error-reporting calls of Talkback working by forwarding every one of them
 * to Fixopia. The class holds no state and adds no logic: each overload either passes its
 * arguments through unchanged or fills the Fixopia parameters it lacks with null or false, so its
 * behaviour is whatever the matching Fixopia method does.
 */
package cz.cymebex.talkback;

import cz.cymebex.fixopia.Fixopia;
import cz.cymebex.fixopia.FixopiaArgs;
import cz.cymebex.fixopia.FixopiaIdentifier;

@Deprecated
public class Talkback
{

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, Throwable exception)
    {
        Fixopia.sendErrorMail(id, exception);
    }

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, String addonMessage)
    {
        // No exception is passed, so only the identifier and the addon message reach Fixopia.
        Fixopia.sendErrorMail(id, null, addonMessage);
    }

    @Deprecated
    public static void sendErrorMail(Throwable exception)
    {
        // The identifier is null here; Fixopia receives only the exception.
        Fixopia.sendErrorMail(null, exception);
    }

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, Throwable exception, String addonMessage, boolean userConfirmed)
    {
        // Fills the longer Fixopia form with no user message and fromUser set to false.
        Fixopia.sendErrorMail(id, exception, addonMessage, null, userConfirmed, false);
    }

    @Deprecated
    public static void sendErrorDescriptionMail(FixopiaIdentifier id, String description)
    {
        // The description goes in the addon-message slot with no exception and userConfirmed
        // false, and fromUser is true, unlike the other overloads that pass false.
        Fixopia.sendErrorMail(id, null, description, null, false, true);
    }

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, Throwable exception, String addonMessage, String usersMessage, boolean userConfirmed)
    {
        Fixopia.sendErrorMail(id, exception, addonMessage, usersMessage, userConfirmed, false);
    }

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, Throwable exception, String addonMessage, String usersMessage, boolean userConfirmed,
            boolean fromUser)
    {
        Fixopia.sendErrorMail(id, exception, addonMessage, usersMessage, userConfirmed, fromUser);
    }

    @Deprecated
    public static void sendErrorMail(FixopiaIdentifier id, Throwable exception, String addonMessage)
    {
        // Delegates to the four-argument Fixopia overload with false as its last argument.
        Fixopia.sendErrorMail(id, exception, addonMessage, false);
    }

    @Deprecated
    public static void sendErrorMail(Throwable exception, String addonMessage)
    {
        Fixopia.sendErrorMail(null, exception, addonMessage, false);
    }

    @Deprecated
    public static void sendDebugMail(String debugMessage)
    {
        Fixopia.sendDebugMail(debugMessage);
    }

    @Deprecated
    public static FixopiaIdentifier generateIdentifier()
    {
        return Fixopia.generateIdentifier();
    }

    @Deprecated
    public static FixopiaArgs prepareErrorMap(FixopiaIdentifier id, Throwable exception, String addonText, boolean enableTechnicalCheck)
    {
        // Same as the five-argument form below, but with a null user message.
        return Fixopia.prepareErrorMap(id, exception, addonText, null, enableTechnicalCheck);
    }

    @Deprecated
    public static FixopiaArgs prepareErrorMap(FixopiaIdentifier id, Throwable exception, String addonText, String usersMessage, boolean enableTechnicalCheck)
    {
        return Fixopia.prepareErrorMap(id, exception, addonText, usersMessage, enableTechnicalCheck);
    }

    @Deprecated
    public static boolean mailAssert(boolean condition, String text)
    {
        return Fixopia.mailAssert(condition, text);
    }

    @Deprecated
    public static String toHtml(final FixopiaArgs tMap)
    {
        return Fixopia.toHtml(tMap);
    }

}
