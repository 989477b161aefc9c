package cz.cymebex.fixopia;

import cz.cymebex.svninfo.VersionInfo;

import java.util.Properties;

/**
 * Builds, formats and sends error and debug reports; reached through a FixopiaFactory.
 */
public interface FixopiaComponent {

	/**
	 * like regular assert, but if condition is not satisified, mail is generated
	 * and send
	 */
	public boolean mailAssert(boolean cond, String errorText,
			Object... args);

	/**
     * Method creates list of error arguments and passes it further to add additional arguments
     *
     * @param message additional message for differentieging error
     */
	public void sendErrorMail(FixopiaIdentifier identifier, Throwable cause,
			Attachment[] attachs, String message, String usersMessage,
			boolean isUserConfirmed, boolean isUserDescription);

	public void sendDebugMail(String msg, Object... args);

	public void sendDebugMail(FixopiaIdentifier fixopiaIdentifier, String msg, Object... args);

	/**
     * Methods add additional information to filled args
     */
	public FixopiaArgs prepareErrorMap(FixopiaArgs args, String message,
			String usersMessage, StackTraceElement[] stackTrace,
			boolean adjustedTechnicalError);

	public String toHtml(FixopiaArgs args);

	public String toXML(FixopiaArgs args);
	
	public Properties getProperties();

	public FixopiaIdentifier generateIdentifier();

	public String getProjectName();

	public String getProjectVersion();

	public String getFixopiaProtocolVersion();

	public VersionInfo getFixopiaVersion();
}
