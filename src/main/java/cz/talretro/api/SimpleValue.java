/*
 * Immutable pair of an identifier string and a display name, compared by both fields.
 */
package cz.talretro.api;

public final class SimpleValue {

	private final String machineIdentifier;
	private final String humanReadable;
	
	public SimpleValue(Object machineIdentifier, String humanReadable) {
		// String.valueOf turns any object into its text, so 5 and "5" give equal ids, and a null
		// identifier becomes the text "null".
		this.machineIdentifier = String.valueOf(machineIdentifier);
		this.humanReadable = humanReadable;
	}

	public String getId() {
		return machineIdentifier;
	}

	public String getName() {
		return humanReadable;
	}

	/**
	 * Two values are equal only when both id and name match, nulls included; hashCode combines the
	 * same two fields, so the two methods stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SimpleValue)) return false;

		SimpleValue that = (SimpleValue) o;

		if (humanReadable != null ? !humanReadable.equals(that.humanReadable) : that.humanReadable != null)
			return false;
		return !(machineIdentifier != null ? !machineIdentifier.equals(that.machineIdentifier) : that.machineIdentifier != null);

	}

	@Override
	public int hashCode() {
		int result = (machineIdentifier != null ? machineIdentifier.hashCode() : 0);
		result = 31 * result + (humanReadable != null ? humanReadable.hashCode() : 0);
		return result;
	}
}
