/*
 * Collects the named args of one error report together with its throwable and identifier. Args are
 * keyed by name in insertion order; adding an arg whose name is already present replaces it but
 * keeps its first position.
 */
package cz.cymebex.fixopia;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FixopiaArgs {

    private Map<String, FixopiaArg> args = new LinkedHashMap<String, FixopiaArg>();
    private Throwable throwable;
    private FixopiaIdentifier identifier;

    public FixopiaArg get(String name) {
        return args.get(name);
    }

    public void add(FixopiaArg arg) {
        args.put(arg.getName(), arg);
    }

    public Collection<FixopiaArg> getList() {
        return args.values();
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public FixopiaIdentifier getIdentifier() {
        return identifier;
    }

    public FixopiaArgs(FixopiaIdentifier identifier, Throwable e) {
        this.throwable = e;
        this.identifier = identifier;
    }
}
