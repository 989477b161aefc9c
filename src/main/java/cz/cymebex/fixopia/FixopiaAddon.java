package cz.cymebex.fixopia;

/**
 * Lets a component add its own entries to the argument list of an error mail.
 */
public interface FixopiaAddon {

    /**
     * adds own errors to fixopia argslist
     */
    public FixopiaArgs getMap(FixopiaArgs errors);
}
