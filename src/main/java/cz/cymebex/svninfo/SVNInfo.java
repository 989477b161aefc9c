package cz.cymebex.svninfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the version info from the classpath.
 *
 */
public class SVNInfo {

	public static final String PREFIX_DIR = "cymebex-svn-info";
	public static final String REVISION_PROPERTY = "revision";
	public static final String REVISION_NR_PROPERTY = "revisionNr";
	public static final String TAG_PROPERTY = "tag";
	public static final String BRANCH_PROPERTY = "branch";
	public static final String VERSION_PROPERTY = "version";
	public static final String BUILD_PROPERTY = "build";
	

	/**
	 * Load the version info for a given project name.
	 * 
	 * @param projectName name of the project
	 * @return the version info, or null if it is not available
	 */
	public static VersionInfo fetchVersion(String projectName) {
		// Resources live under META-INF/cymebex-svn-info/, one per project; for project "app" the
		// path is META-INF/cymebex-svn-info/app.properties.
		String fileName = "META-INF/" + PREFIX_DIR + "/" + projectName + ".properties";
		InputStream is = SVNInfo.class.getClassLoader().getResourceAsStream(fileName);
		// A leading slash is tried as a second lookup; class loaders usually expect no leading
		// slash, so this only helps with loaders that accept one.
		if (is == null) {
			is = SVNInfo.class.getClassLoader().getResourceAsStream("/" + fileName);
		}
		// A missing file and a failed read both yield null, so callers cannot tell them apart.
		if (is == null) {
			return null;
		}
		try {
			Properties p = new Properties();
			p.load(is);
			String revision = (String) p.get(REVISION_PROPERTY);
			String revisionNr = (String) p.get(REVISION_NR_PROPERTY);
			String tag = (String) p.get(TAG_PROPERTY);
			String branch = (String) p.get(BRANCH_PROPERTY);
			String version = (String) p.get(VERSION_PROPERTY);
			String build = (String) p.get(BUILD_PROPERTY);
			// Absent keys become empty strings, so every getter of the result is non-null whenever
			// a file was found.
			return new VersionInfo(projectName,
					version != null ? version : "", tag != null ? tag : "",
					branch != null ? branch : "", 
					revision != null ? revision : "",
					revisionNr != null ? revisionNr : "", 
					build != null ? build : "");

		} catch (IOException e) {
			// ignore
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
		// An IOException during load is swallowed and reported as null.
		return null;
	}
}
