package cz.talretro.stapler.export.xml2dbf;

/**
 * Superclass for DBFReader <br>
 * 
 * @see DBFReader
 * 
 */
abstract public class DBFBase {

	/**
	 * Defaults to ISO 8859-1 until a character set is set.
	 */
	protected String characterSetName = "8859_1";

	public String getCharactersetName() {
		return characterSetName;
	}

	/**
	 * Set the name of the character set used to read the DBF file.
	 */
	public void setCharactersetName(String characterSetName) {
		this.characterSetName = characterSetName;
	}

	/**
	 * End of data marker.
	 */
	protected final int END_OF_DATA = 0x1A;

}
