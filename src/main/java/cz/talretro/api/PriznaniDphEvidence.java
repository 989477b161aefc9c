/*
 * Declares the inputs and output of a tax return. It offers a legislation check, the selectable
 * years, months and quarters with their defaults, a default coefficient, and the available reports
 * with a default one. kodZdanovacihoObdobi returns a code for a year, month and quarter.
 * priznaniDph produces the FileResult from these choices plus three coefficients, a report id, a
 * flag and a symbol, and may throw WSBusinessException.
 */
package cz.talretro.api;

import cz.talretro.service.WSBusinessException;

import java.util.Collection;
import java.util.List;

public interface PriznaniDphEvidence extends VirtualEvidence {

	public boolean jeSlovenskaLegislativa(RequestContext context);

	public List<SimpleValue> roky(RequestContext context);

	public Integer vychoziRok(RequestContext context);

	public List<SimpleValue> mesice(RequestContext context);

	public List<SimpleValue> ctvrtleti(RequestContext context);

	public String vychoziCtvrtleti();

	public String vychoziMesic();

	public Double vychoziKoeficient(RequestContext context);

	public Collection<ReportDescriptor> reporty(RequestContext context);

	public ReportDescriptor vychoziReport(RequestContext context);

	public String kodZdanovacihoObdobi(Integer rok, Integer mesic, Integer ctvrtleti, RequestContext context);

	public FileResult priznaniDph(Integer rok, Integer mesic, Integer ctvrtleti, Double koeficient1, Double koeficient2, Double koeficient3, String reportId, boolean stornoPrinesena, String symbol, RequestContext requestContext)
			throws WSBusinessException;
}
