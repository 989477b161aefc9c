package cz.talretro.api;

import java.util.Date;

/**
 * Poskytuje jednak odkazy na uzivatele, jednak na projekt,
 * ve kterem se nachazi
 */
public interface UserContext
{
	/**
	 * vraci link na uzivatele
	 */
	public User getUser();

	/**
	 * vraci kontext projektu
	 */
	public CompanyContext getCompanyContext();

	/**
	 * uvolni drzena data
	 */
	public void dispose();

	/**
	 * vraci kod jazyka
	 */
	public String getLangCode();

	/**
	 * vraci cislo zakaznika (licence)
	 */
	public String getCustomerNumber();

	/**
	 * vraci klic/cislo licence
	 */
	public String getLicenseKey();

	/**
	 * vraci jmeno uzivatele v licencnich datech
	 */
	public String getLicenseUserName();

	/**
	 * vraci kdy bylo kontext pouzit naposledy
	 */
	public Date getLastUsed();

	/**
	 * nastavi datum posledniho uziti
	 */
	public void setLastUsed(Date lastUsed);
	
	/**
	 * říká, zda je daný usercontext aplikován při spojení s konkrétním Projektem
	 */
	public boolean hasProject();
}
