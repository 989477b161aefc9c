package cz.cymebex.fixopia;

/**
 * Interface for transporting fixopia data to it's destination.
 *
 */
public interface FixopiaTransporter {

    /**
     * Delivers a prepared report; isUserConfirmed means the user has seen the content.
     */
    public void send(FixopiaComponent fixopia, FixopiaArgs errors,
				Attachment[] attachs, boolean isUserConfirmed);

    public boolean isOnline();
}
