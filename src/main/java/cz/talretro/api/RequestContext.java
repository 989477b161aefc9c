package cz.talretro.api;

/**
 * Per-request link to user and company; close commits and ends its use.
 */
public interface RequestContext {
	
	/**
	 * Vrací objekt UserContext spojený s tímto RequestContext 
	 */
	public UserContext getUserContext();
		
	/**
	 * Vrací objekt CompanyContext spojený s tímto RequestContext 
	 */
	public CompanyContext getCompanyContext();

	/**
	 * Funkce uzavře kontext, tedy provede commit databáze. 
	 * Po uzavření nelze kontext více použít, navrací uzavřené databázové zdroje a jině komplikované struktury. 
	 */
	public void close();

	
}
