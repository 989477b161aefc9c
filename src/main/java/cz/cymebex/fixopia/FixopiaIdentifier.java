/*
 * Wraps the string id of one error report; toString returns that same id unchanged.
 */
package cz.cymebex.fixopia;

/**
 * Identifier of one error report.
 */
public class FixopiaIdentifier {

    private final String id;

    public FixopiaIdentifier(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
