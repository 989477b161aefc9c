/*
 * Enumerates six virtual evidence kinds for EvidenceTypeContract. Each kind has a path, alias
 * paths, and the fully qualified names of a resource class and an implementation class. These
 * class names are plain strings, so renaming or moving those classes is not checked at compile
 * time and must be mirrored here by hand.
 */
package cz.talretro.api;

public enum VirtualEvidenceType implements EvidenceTypeContract 
{
	BANKOVNI_KNIHA( "bankovni-kniha", new String[] { "bankovni-knihas" }, "cz.talretro.net.server.evidence.BankovniKnihaEvidenceResource", "cz.talretro.server.BankovniKnihaEvidenceHelper"),
	PAROVANI_UHRAD( "parovani-uhrad", new String[] { "parovani-uhrads" }, "cz.talretro.net.server.evidence.ParovaniUhradEvidenceResource", "cz.talretro.server.ParovaniUhradEvidenceHelper"),
    POKLADNI_KNIHA( "pokladni-kniha", new String[] { "pokladni-knihas" }, "cz.talretro.net.server.evidence.PokladniKnihaEvidenceResource", "cz.talretro.server.PokladniKnihaEvidenceHelper"),
	PRIZNANI_DPH( "priznani-dph", new String[] { "priznani-dphs" }, "cz.talretro.net.server.evidence.PriznaniDphEvidenceResource", "cz.talretro.server.PriznaniDphEvidenceHelper"),
    UCETNI_DENIK( "ucetni-denik", new String[] { "ucetni-deniks" }, "cz.talretro.net.server.evidence.UcetniDenikEvidenceResource", "cz.talretro.server.UcetniDenikEvidenceHelper"),
    KONTROLNI_HLASENI( "kontrolni-hlaseni", new String[]{ "kontrolni-hlasenis" }, "cz.talretro.net.server.evidence.KontrolniHlaseniEvidenceResource", "cz.talretro.server.KontrolniHlaseniEvidenceHelper" )
	;

	private String path;
	/**
	 * Each constant has one alias, its path with an s appended; for example, bankovni-kniha gives
	 * bankovni-knihas.
	 */
	private String[] aliasPaths;
	private String resourceClass;
	private String implClass;

	private VirtualEvidenceType( String path, String[] aliasPaths, String resourceClass, String implClass )
	{
		this.path = path;
		this.resourceClass = resourceClass;
		this.aliasPaths = aliasPaths;
		this.implClass = implClass;
	}

	public String getResourceClass() {
		return this.resourceClass;
	}

	public String getImplClass() {
		return this.implClass;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Returns the stored array itself, not a copy, and enum constants are shared across the whole
	 * program, so callers must not write into it.
	 */
	public String[] getAliasPaths() {
		return this.aliasPaths;
	}
}
