/*
 * One action of a load configuration as read from its <action> element. It says how files matching
 * the mask in the directory are sent (HTTP method, URL and content type) and which messages go
 * with the outcome. It also holds the settings for converting CSV to XML, an XSLT and a log. The
 * fields have getters only, so they are filled without setters.
 */
package cz.talretro.xml;

/**
 * One action of a load configuration (element &lt;action&gt;): which files are sent where and how.
 */
public class Action {

	public enum Method {
		GET, PUT, POST
	}

	private String id;
	private Method method;
	private String url;
	private String contentType;
	private String mask;
	private String directory;
	private String requiredMessage;
	private String successMessage;
	private String failMessage;
	/**
	 * A Boolean rather than a boolean, so it stays null when not given; noHeader, by contrast,
	 * defaults to false.
	 */
	private Boolean renameOnFailure;
	private String csv2xml;
	private String delimeter;
	private String encoding;
	private boolean noHeader;
	private String xslt;
	private String log;

	public String getId() {
		return id;
	}

	public Method getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getContentType() {
		return contentType;
	}

	public String getMask() {
		return mask;
	}

	public String getDirectory() {
		return directory;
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

	public Boolean getRenameOnFailure() {
		return renameOnFailure;
	}

	public String getCsv2xml() {
		return csv2xml;
	}

	public String getDelimeter() {
		return delimeter;
	}

	public String getEncoding() {
		return encoding;
	}

	public boolean getNoHeader() {
		return noHeader;
	}

	public String getXslt() {
		return xslt;
	}

	public String getLog() {
		return log;
	}
}
