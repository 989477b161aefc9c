package cz.cymebex.fixopia;

/**
 * Supplies FixopiaComponent instances; done is called after each use.
 *
 */
public interface FixopiaFactory {

    public FixopiaComponent getFixopia();

    /**
     * mark done
     */
    public void done(FixopiaComponent fixopia);
}
