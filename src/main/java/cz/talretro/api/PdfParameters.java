/*
 * Carries the report name, language and sign for PDF output as a Parameters object, so
 * ParametersHolder can create and share it. Each value starts null and is stored as given.
 */
package cz.talretro.api;

public class PdfParameters implements Parameters {
	
	private String reportName;
	private String reportLang;
	private String reportSign;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportLang() {
		return reportLang;
	}

	public void setReportLang(String reportLang) {
		this.reportLang = reportLang;
	}

	public String getReportSign() {
		return reportSign;
	}

	public void setReportSign(String reportSign) {
		this.reportSign = reportSign;
	}

}
