package cz.cymebex.svninfo;

/**
 * Holder for the version info of a project.
 *
 */
public class VersionInfo {

	private final String version;
	private final String revision;
	private final String revisionNr;
	private final String tag;
	private final String branch;
	private final String projectName;
	private final String build;

	/**
	 * Constructor
	 */
	public VersionInfo(String projectName, String version, String tag, String branch, 
			String revision, String revisionNr, String build) {
		// No null checks; fetchVersion passes empty strings for missing keys, but direct callers
		// may pass null.
		this.projectName = projectName;
		this.tag = tag;
		this.branch = branch;
		this.revision = revision;
		this.version = version;
		this.revisionNr = revisionNr;
		this.build = build;
	}

	/**
	 * Returns the tag name.
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Returns the branch.
	 */
	public String getBranch() {
		return branch;
	}

	/**
	 * Returns the project name.
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Returns the version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Returns the SVN revision.
	 */
	public String getRevision() {
		return revision;
	}

	/**
	 * Returns the numeric SVN revision.
	 */
	public String getRevisionNr() {
		return revisionNr;
	}

	/**
	 * Returns the build.
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * The build value is not included in this text.
	 */
	@Override
	public String toString() {
		return getProjectName() + " version: " + getVersion() 
				+ " revision: " + getRevision() + " tag: " + getTag() 
				+ " branch: " + getBranch() + " revisionNr: " + getRevisionNr();
	}

}
