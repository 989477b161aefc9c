/*
 * Declares one boolean query, isCloud, for implementing classes to answer.
 */
package cz.talretro.system;

/**
 * Information interface.
 */
public interface IsCloudInfo {
	boolean isCloud();
}
