package cz.talretro.service;

/**
 * Obsahuje informaci o tom jaké schopnosti jsou podporovány na~konkrétní
 * instanci flexibee
 * 
 */
public interface AuthAbilities {

	/**
	 * Vrátí informaci o tom jeslti je podporováno vytvoření uživatele.
	 */
	boolean createUser();
	
	/**
	 * Vrátí informaci o tom zda je podporováno mazání uživatele.
	 */
	boolean deleteUser();
	
	
	/**
	 * Vrátí informaci o tom zda je podporováno změna hesla. 
	 */
	boolean changePassword();
}
