/*
 * Evidence contract with two methods that both return a GenerovaniFakturResult: one takes an
 * idSmlouva and one works from the request arguments alone.
 */
package cz.talretro.api;

import java.util.List;

public interface SmlouvaEvidence extends Evidence {

	/**
	 * Immutable result carrying a count, an ok message and a list of error messages; the list is
	 * stored as given, not copied.
	 */
	public static class GenerovaniFakturResult {
		private final int vygenerovano;
		private final String ok;
		private final List<String> errors;
		public GenerovaniFakturResult(int vygenerovano, String ok, List<String> errors) {
			super();
			this.vygenerovano = vygenerovano;
			this.ok = ok;
			this.errors = errors;
		}
		public int getVygenerovano() {
			return vygenerovano;
		}
		public String getOk() {
			return ok;
		}
		public List<String> getErrors() {
			return errors;
		}
	}
	
	GenerovaniFakturResult generujFaktury(Long idSmlouva,
			RequestArgs requestArgs);
	GenerovaniFakturResult generujFakturyProVsechnySmlouvy(
			RequestArgs requestArgs);

}
