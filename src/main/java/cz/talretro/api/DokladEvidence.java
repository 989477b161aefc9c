package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.List;

/**
 * rozsireni evidence o metody pro tisk, odesilani, DGC, ...
 *
 */
public interface DokladEvidence extends Evidence {

	/**
	 * Tells whether the current user may use services on this record type; the matching assert
	 * method raises the error instead of returning false.
	 */
	boolean getCanSluzby(RequestArgs args);

	/**
	 * Vrati true, pokud aktualni uzivatel smi vyuzivat vazby
	 *
	 * @param args
	 * @return
	 */
	boolean getCanVazby(RequestArgs args);

	/**
	 * Vyvola napreklad security hlasku, pokud aktualni pristup k danom typu ovazbam zakazuje
	 * 
	 * @param args
	 * @throws WSBusinessException
	 */
	void assertSecuritySluzby(RequestArgs args) throws WSBusinessException;

	/**
	 * Throws when the current access does not permit relations; the boolean counterpart is
	 * getCanVazby.
	 */
	void assertSecurityVazby(RequestArgs args) throws WSBusinessException;
	
	/**
	 * vraci true/false podle toho zda existuje odesilatel a prijemce emailu
	 *
	 * @param requestArgs
	 * @throws WSBusinessException
	 */
	boolean canSendEmail(final RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vraci uzivatelsky priradeny email firmy ze skladu uzivatel firmy ja
	 *
	 * @param args
	 * @return	null v pripade ze neni ze skladu uzivatel globalniho admina definovan
	 */
	String vychoziEmailFirmy(WSIdable doklad, RequestArgs args);

	/**
	 * Seznam emailu kontaktu k dokladu
	 *
	 * @param doklad
	 * @param args
	 * @return prazdne vzdy kdyz neni k dodejce evidovan kontakty
	 */
	List<SimpleValue> emailyKontaktu(WSIdable doklad, RequestArgs args);

	/**
	 * Zvoli firma/kontakt ktery neni vazbu na stranu firmy. Jedna se vazbu
	 * obchodniho-pripadu/obchodni/kalendarni-udalost
	 *
	 * @param doklad
	 * @param args
	 * @return
	 */

	String vychoziKontakt(WSIdable doklad, RequestArgs args) throws WSBusinessException;

	/**
	 * Adresa dodejky ke kontaktu/firme
	 *
	 * @param codeName		kod kontaktu zvoleneho pres @link{vychoziKontakt}
	 * @param doklad
	 * @param resultArgs
	 * @return
	 */
	String emailKontaktu(String codeName, WSIdable doklad, RequestArgs resultArgs) throws WSBusinessException;

	/**
	 * E-mail address of the current user, taken from the request arguments.
	 */
	String emailUzivatele(RequestArgs args);
	/**
	 * Vraci vychoziji predmet emailu pro leg. objekt
	 *
	 * @param doklad
	 * @param args
	 * @return
	 */
	String vychoziPredmet(WSIdable doklad, RequestArgs args) throws WSBusinessException;

	/**
	 * vraci chchoziji obsah emailu pro leg. objekt
	 *
	 * @param doklad
	 * @param args
	 * @return
	 */
	String vychoziObsah(WSIdable doklad, RequestArgs args);

	/**
	 * vraci nazev prilohy pro export PDF
	 *
	 * @param doklad
	 * @param args
	 * @return
	 */
	String nazevPrilohyPdf(WSIdable doklad, RequestArgs args) throws WSBusinessException;

	/**
	 * vraci nazev prilohy poopis daneho typu objektu
	 *
	 * @param doklad
	 * @param args
	 * @return
	 */
	String nazevPrilohyIsdocx(WSIdable doklad, RequestArgs args) throws WSBusinessException;

	/**
	 * Vraci seznam souboru reprezentujicich pdf a isdoc
	 * s plnym jmenem prilohy relativni k firme
	 *
	 * @param doklad	W
	 * @param args
	 * @return
	 * @throws WSBusinessException
	 */
	List<String> getOdesilatelnePrilohy(WSIdable doklad, RequestArgs args) throws WSBusinessException;

	/**
	 * Odeslani jakehokoli dokladu emailem
	 *
	 * @param doklad			W
	 * @param odesilatelne		vyber mezi odesilatelnymi prirylohyl. kl. @link{getOdesilatelnePrilohy}
	 * @param addressee			emailove adresy
	 * @param subject			predmet emailu
	 * @param content			obsah emanilu
	 * @param requestContext
	 */
	void sendEmail(	final WSIdable doklad,
					final List<String> odesilatelne,
					final List<String> addressee,
					final String subject,
					final String content,
					final RequestArgs requestContext) throws WSBusinessException;

	/**
	 * Sends the record by e-mail without caller-supplied addressees, subject or body; the defaults
	 * come from the same evidence.
	 */
	public void autoSendEmail(final WSIdable doklad, final RequestArgs context) throws WSBusinessException;

	/**
	 * Records eligible for automatic e-mail sending in the context of the request.
	 */
	public List<WSIdable> findAutoSendable(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * ziska QRCode pro doklad
	 *
	 * @param doklad
	 * @param requestArgs
	 * @return
	 */
	public String getDokladQRCode(WSIdable doklad, final RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Rovnou odesle doklad do EET
	 *
	 * @param legObject
	 * @param requestArgs
	 * @return EetImportResult
	 */
	public ImportResultWrapper sendEet(WSIdable legObject, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Zijstuje, jestli se ma doklad automaticky odeslat s EET
	 *
	 * @param legObject
	 * @param requestArgs
	 * @return
	 */
	public boolean autoSendEet(WSIdable legObject, RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vraci list de legObj ktere jsou k odeslali do EET
	 * nebo $eet DSL
	 *
	 * @param args
	 * @return
	 * @throws WSBusinessException
	 */
	public List<WSIdable> findEetAutoSendable(final RequestArgs args) throws WSBusinessException;
}
