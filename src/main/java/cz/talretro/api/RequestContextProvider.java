/*
 * Contract for obtaining a RequestContext for a given UserContext.
 */
package cz.talretro.api;

public interface RequestContextProvider {

	public RequestContext getRequestContext(UserContext userContext);
	
}
