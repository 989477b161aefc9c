package cz.talretro.api;

/**
 * Parametry evidence, ktere lze brat primo z contractu
 * 
 *
 */
public interface EvidenceTypeContract {

	/**
	 * vraci evidence jako string, aby nebylo treba tahane class-u evidence
	 *
	 * @return
	 */
	String getResourceClass();
	
	/**
	 * nazev evidence
	 *
	 * @return
	 */
	String getPath();


	/**
	 * Pole aliasu pro evidenci
	 *
	 * @return
	 */
	String[] getAliasPaths();
}
