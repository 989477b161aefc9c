package cz.talretro.api;

public class RequestArgs {
	
	private RequestContext requestContext;
	
	/**
	 * Je to suffix, tedy část URL za operací. Nejsou tam parametry.
	 *  např. v URL /mce10/cash/doklad1/store?:mode=flush tedy "store" je suffix
	 */
	private String urlSuffix;

	/**
	 * Without a suffix the suffix is the empty string rather than null.
	 */
	public RequestArgs(RequestContext requestContext) {
		this.requestContext = requestContext;
		this.urlSuffix = "";
	}

	/**
	 * Suffix is stored as given, null included.
	 */
	public RequestArgs(RequestContext requestContext, String urlSuffix) {		
		this.requestContext = requestContext;
		this.urlSuffix = urlSuffix;
	}

	public RequestContext getRequestContext() {
		return requestContext;
	}

	public String getUrlSuffix() {
		return urlSuffix;
	}

}
