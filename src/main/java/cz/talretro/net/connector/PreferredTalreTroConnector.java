/*
 * Holds one TalreTroConnector in a static field shared by every thread; get returns null until set
 * is called.
 */
package cz.talretro.net.connector;

final public class PreferredTalreTroConnector {

	private PreferredTalreTroConnector() {
	}
	private static TalreTroConnector preferredConnector = null;

	public static TalreTroConnector get() {
		return preferredConnector;
	}

	public static void set(TalreTroConnector connector) {
		preferredConnector = connector;
	}
}
