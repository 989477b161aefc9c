package cz.talretro.api;

/**
 * Drzak na klice pro instanci a firmu
 * 
 *
 */
public interface InstanceCompanyKeys {
	/**
	 * Identifier of the instance.
	 */
	public String getInstanceId();
	/**
	 * Identifier of the company within it.
	 */
	public String getCompanyId();
}
