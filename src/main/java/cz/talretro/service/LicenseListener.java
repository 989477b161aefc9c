package cz.talretro.service;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

/**
 * Receives the results of the licence check: it shows dialogs and blocks users.
 */
public interface LicenseListener {

	/**
	 * Constants come in pairs: a lookup key and the Czech text shown for it.
	 */
	public static final String urlKey = "licenseObchOddeleniLink";

	public static final String urlText = "obchodní oddělení";

	public static final String url = "https://support.vendor.example/redirect/sales/";

	public static final String rentToTitle = "Uplynutí doby pronájmu licence";

	public static final String rentToTitleKey = "licenseRentToExpiredTitle";

	public static final String blockedTitleKey = "licenseBlockedTitle";

	public static final String blockedTitle = "Zablokovaná licence";

	public static final String updateLicenseKey = "updateLicencePrepsat";

	public static final String updateLicenseText = "Přejete si ji přepsat?";

	public String getMessage();

	public String getWarningTitle();

	public boolean updateLicense(File licenseBytes, boolean blocked, String userName, String pass) throws IOException, MalformedURLException, 
																									NoSuchAlgorithmException, KeyManagementException, WSServerException;

	/**
	 * Obstara zobrazeni dialogu uzivateli s informaci, ze prisla nova verze.
	 *
	 */
	public void showNewVersionDialog(	boolean bT, String year, String url, String password,
														String actualVersion);

	/**
	 * Obstara zobrazeni dialogu uzivateli, ktery informuje o uplynuti doby pronajmuti
	 * licence.
	 *
	 */
	public void showLicenseRentToExpiredDialog(	String message, String dialogTitle, Object... args);

	/**
	 * Unlike the rent-expired dialog, this one takes no extra arguments.
	 */
	public void showLicenseReadOnlyDialog(String message, String dialogTitle);

	/**
	 * Obstara volani patricne procedury serveru pro blokovani application pro daneho uzivatele.
	 *
	 * @throws WSBusinessException
	 */
	public void blockUser(	String application,
							 String userName,
							 Calendar untilDate,
							 Object... messageParams) throws WSBusinessException;

	/**
	 * Reports whether blocking has been applied to the current user.
	 */
	public boolean isUserBlocked();

	/**
	 * Tahle metoda je zavolana, pokud doslo k nejake chybe a vystupni plneni muze byt neuplne
	 */
	public void errorOccured(String message, LicenseHelper helper);

	/**
	 * Informuje, ze license.ro je aktualni
	 */
	public void setLicenseROUpdated(boolean b);
}
