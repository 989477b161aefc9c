/*
 * Immutable holder of a normalized theme name.
 */
package cz.talretro.api;

public final class WebConf {
	
	private final String theme;
	
	public WebConf(String theme) {
		// Null or blank input becomes null; " blue " is stored as "blue".
		this.theme = (theme != null) && !theme.trim().isEmpty() ? theme.trim() : null;
	}

	public String getTheme() {
		return this.theme;
	}
	
}
