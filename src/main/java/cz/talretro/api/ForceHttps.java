/*
 * HTTPS enforcement setting parsed from text, where REDIRECT and YES both count as enabled.
 */
package cz.talretro.api;

public enum ForceHttps {

	NO,
	REDIRECT,
	YES;

	/**
	 * Matching ignores case, and null or unknown text yields NO.
	 */
	public static ForceHttps from( String input ) {
		if ( "redirect".equalsIgnoreCase( input ) ) {
			return REDIRECT;
		} else if ( "yes".equalsIgnoreCase( input ) ) {
			return YES;
		} else {
			return NO;
		}
	}

	public boolean isEnabled() {
		return ( this == REDIRECT ) || ( this == YES );
	}
}
