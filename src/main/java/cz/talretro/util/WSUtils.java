/*
 * Reads JVM system properties. The 32-bit check is false when sun.arch.data.model is absent.
 */
package cz.talretro.util;

/**
 * Facts about the running JVM.
 */
public class WSUtils {

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static boolean isJava32BitArchitecture() {
		return "32".equals(System.getProperty("sun.arch.data.model"));
	}
}
