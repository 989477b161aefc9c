/*
 * Raised by ECRTool.checkRequiredJavaArchitecture when the JVM isn't 32-bit and no ECRDll
 * implementation property is set.
 */
package cz.talretro.elcom;

public class ECRUnsupportedJavaArchitectureException extends ECRException {
}
