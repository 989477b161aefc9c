/*
 * Holds the whole load configuration: connection and account, where files are found and how they
 * are renamed or logged afterwards, default messages and flags, parameters and the list of
 * actions. Only directory has a setter, so code can change it after the configuration is read. The
 * flags are Boolean objects and stay null when not filled, so callers must check for null before
 * unboxing them.
 */
package cz.talretro.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Load configuration (root element &lt;config&gt;): the server, the account, the file handling and
 * the actions. XStream fills the fields without running a constructor.
 */
public class LoadConfig {

	private String username;
	private String password;
	private String company;
	private String host;
	/**
	 * The port is kept as text; nothing here checks that it is a number.
	 */
	private String port;
	private String directory;
	private String renameDir;
	private String renamePrefix;
	private String renameSuffix;
	private String logDir;
	private String requiredMessage;
	private String successMessage;
	private String failMessage;
	private Boolean showProgress;
	private Boolean renameOnFailure;
	private Boolean sendErrors;
	private Map<String, String> params;
	private List<Action> actions;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getCompany() {
		return company;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getRenameDir() {
		return renameDir;
	}

	public String getRenamePrefix() {
		return renamePrefix;
	}

	/**
	 * An absent suffix reads as "", since it is appended to the renamed file's name.
	 */
	public String getRenameSuffix() {
		return renameSuffix != null ? renameSuffix : "";
	}

	public String getLogDir() {
		return logDir;
	}

	public String getRequiredMessage() {
		return requiredMessage;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public Boolean getShowProgress() {
		return showProgress;
	}

	public Boolean getRenameOnFailure() {
		return renameOnFailure;
	}

	public Boolean getSendErrors() {
		return sendErrors;
	}

	public Map<String, String> getParams() {
		// Returned as is, and may be null, unlike getActions.
		return params;
	}

	public List<Action> getActions() {
		// The field has no initializer and the object is built without a constructor, so a
		// configuration without actions arrives with null. The list created here is stored, so
		// additions made through it are kept.
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return actions;
	}
}
