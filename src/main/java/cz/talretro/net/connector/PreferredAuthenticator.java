/*
 * Per-thread holder for an Authenticator. Each thread sees only what it set itself, null before
 * set or after remove, and the value stays on a pooled thread until remove.
 */
package cz.talretro.net.connector;

final public class PreferredAuthenticator {

	private PreferredAuthenticator() {
	}
	private static final ThreadLocal<Authenticator> threadLocalAuthenticator = new ThreadLocal<>();

	public static Authenticator get() {
		return threadLocalAuthenticator.get();
	}

	public static void set(Authenticator authenticator) {
		threadLocalAuthenticator.set(authenticator);
	}

	public static void remove() {
		threadLocalAuthenticator.remove();
	}
}
