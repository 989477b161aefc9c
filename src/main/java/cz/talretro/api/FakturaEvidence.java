package cz.talretro.api;

import cz.talretro.service.WSBusinessException;
import cz.talretro.vo.WSIdable;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evidence fakturovniho predpisu a pravdepodobne navazujich dokaldu.
 *
 */
public interface FakturaEvidence extends DokladEvidence {

	/**
	 * vraci popis duvodu, kvoli kteremu nelze faktutru uhradit, nebo null, kdyz je ji mozno uhradit
	 *
	 * @param legObject
	 * @param requestArgs
	 * @return
	 */
	String lzeUhradit(WSIdable legObject, RequestArgs requestArgs);

	/**
	 * Vraci seznam dostupnych pokladen, ktere se daji pouzit pro hotovostni uhradu danon flegObject
	 * @param args
	 * @return
	 */
	List<? extends WSIdable> pokladnyProHotovostniUhradu(WSIdable adresataFaktury, RequestArgs args) throws WSBusinessException;

	/**
	 * Vraci vychozi pokladnu pro hotovostni uhradu.
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	WSIdable vychoziPokladnaProHotovostniUhradu(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Vrati seznam typu homotovostnich dokaldu, ktere se ridi danym legObject.
	 *
	 * @param legObject
	 * @param args
	 * @return
	 */
	List<? extends WSIdable> typyDokladuProHotovostniUhradu(WSIdable legObject, RequestArgs args) throws WSBusinessException;

	/**
	 * Vraci vychozi typ dokladu pro hotovostni uhradu.
	 *
	 * @param requestArgs
	 * @return
	 * @throws WSBusinessException
	 */
	WSIdable vychoziTypDokladuProHotovostniUhradu(RequestArgs requestArgs) throws WSBusinessException;

	/**
	 * Zjistuje, kolik penez je treba naleznout k zaplaceni doklatu.
	 *
	 * @param legObject
	 * @param args
	 * @return
	 */
	double zbyvaUhradit(WSIdable legObject, RequestArgs args);

	/**
	 * Hotovostni uhradi doklad
	 * @param adresataFaktury
	 * @param hodonostniPokladna
	 * @param typHotovostnihoDokladu
	 * @param castka
	 * @param castkaSDSazbou
	 * @param kurzCastky
	 * @param kurzUhrady
	 * @param datUcetni
	 * @param args
	 * @return ID vytvoreneho dokladu
	 */
	int hotovostniUhrada(
			WSIdable adresataFaktury,
			int hodonostniPokladna,
			int typHotovostnihoDokladu,
			double castka,
			boolean castkaSDSazbou,
			double kurzCastky,
			double kurzUhrady,
			Calendar datUcetni,
			RequestArgs args) throws WSBusinessException;

	/**
	 * Vraci null pokud lze vytvorit vazbu na predpisy, jinak duvod proc to nejde udelat
	 *
	 * @param legObject
	 * @param context
	 * @return
	 */
	String lzeVytvoritVazbuZDD(WSIdable legObject, RequestContext context);

	/**
	 * Vraci vsechny zalohove faktury, ktera je ret. k vytvoreni vazby na ridici dokument
	 *
	 * @param legObject
	 * @param zddEvidenceName
	 * @param context
	 * @return
	 */
	Set<WSIdable> findZddReadyZalohy(WSIdable legObject, String zddEvidenceName, RequestContext context) throws WSBusinessException;

	/**
	 * Zalozi vazbu mezi zalohovou fakturou a ridicim dokladem a vraci stringmap ze ZF (coz je klic) a ridici doklad (stringova hodnota)
	 *
	 * @param legObject
	 * @param zddEvidenceName
	 * @param context
	 * @return
	 */
	Map<String, WSIdable> vytvorVazbuZDD(WSIdable legObject,
			String zddEvidenceName, RequestContext context)
			throws WSBusinessException;

	/**
	 * Zjisti, zda existuje vazba mezi fakturnim a ridicim, ktereou lze zrusit
	 * Pokud existuje, vazba je to.
	 *
	 * @param legObject
	 * @param context
	 * @return
	 */
	String lzeZrusitVazbuZDD(WSIdable legObject, RequestContext context);

	/**
	 * Zrusi vazbu, je-li treba.
	 *
	 * @param legObject
	 * @param context
	 * @return
	 */
	String zrusVazbuZDD(WSIdable legObject, RequestContext context)
			throws WSBusinessException;

	/**
	 * Zjisti, zda lze odpocist zalohu/zakl. dokument.
	 *
	 * @param legObject
	 * @param context
	 * @return
	 */
	String lzeOdpocistZalohuOrZdd(WSIdable legObject, RequestContext context)
			throws WSBusinessException;

	/**
	 * Zjisti, na ake SFP a DiP lze odpocist zalohu/zakl. dokument.
	 *
	 * @param legObject
	 * @param context
	 * @return
	 */
	List<WSIdable> findDokladyVhodneProOdpocetZalohyOrZdd(WSIdable legObject, RequestContext context)
			throws WSBusinessException;

	/**
	 * Vrati castky, ktere se daji odpocitat od faktury.
	 *
	 *@param legObject
	 * @param context
	 * @return
	 */
	double[] getOdpocetCastky(WSIdable legObject, String zalohovaFaktura,
			RequestContext context) throws WSBusinessException;

	/**
	 * Potvrdi a odpocte danou zalohu.
	 *
	 * @param sfp
	 * @param naUcetniDokladClen
	 * @param sazbaVZajmenech
	 * @param context
	 */
	void vytvorOdpocetZalohyOrZdd(
			WSIdable sfp, String naUcetniDokladClen,
			Double[] sazbaVZajmenech, RequestContext context)
			throws WSBusinessException;

}
