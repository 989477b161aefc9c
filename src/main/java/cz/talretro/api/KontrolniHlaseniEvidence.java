/*
 * Extends the virtual record-type contract with a report generator. getStatyKhdph, roky,
 * ctvrtleti, mesice, druhy and vyzvy give the lists of choices, and each vychozi method gives a
 * matching default. The string constants hold the parameter names stat, obdobi, druh and the rest.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.List;

public interface KontrolniHlaseniEvidence extends VirtualEvidence {
	public static final String STAT = "stat";
	public static final String OBDOBI = "obdobi";
	public static final String DRUH = "druh";
	public static final String VYZVAODPOVED = "vyzvaOdpoved";
	public static final String CISLOJEDNACIVYZVY = "cisloJednaciVyzvy";
	public static final String DATUMZJISTENI = "datumZjisteni";

	List<SimpleValue> getStatyKhdph(RequestContext context);

	List<SimpleValue> roky(RequestContext context);

	List<SimpleValue> ctvrtleti(RequestContext context);

	List<SimpleValue> mesice(RequestContext context);

	List<SimpleValue> druhy();

	List<SimpleValue> vyzvy();

	String vychoziStat(RequestContext context);

	Integer vychoziRok(RequestContext context);

	String vychoziPerioda(RequestContext context);

	String vychoziCtvrtleti();

	String vychoziMesic();

	String vychoziDruh();

	String vychoziVyzva();

	boolean isCzSupported(RequestContext context);

	/**
	 * Takes every choice as a string, including rok even though vychoziRok gives an Integer, and
	 * returns the report as a FileResult.
	 */
	FileResult kontrolniHlaseni(final String stat, final String rok, final String druh, final String vyzva, final String cisloJednaci, final String datumZjisteni, final RequestContext ctx)
			throws WSBusinessException;
}
