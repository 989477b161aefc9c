/*
 * Decides whether a built path was requested by checking whether it is a case-insensitive prefix
 * of any configured path; levelDeep is not consulted, and a null collection means nothing is
 * included.
 */
package cz.talretro.stapler.export;

import java.util.Collection;

/**
 * Implementace {@link IncludePathMatcher}.
 */
public class IncludePathMatcherImpl implements IncludePathMatcher {

    private Collection<String> paths;

    public IncludePathMatcherImpl(Collection<String> paths) {
        this.paths = paths;
    }

    public boolean matchesPathToInclude(String pathToTestMatch, int levelDeep) {
        if (paths == null) {
            return false;
        }
        for (String p : this.paths) {
            // A configured path shorter than the tested one can never match. Example:
            // "order/address/" matches a configured "ORDER/ADDRESS/CITY/".
            if (p.length() >= pathToTestMatch.length()) {
                String startP = p.substring(0, pathToTestMatch.length());
                if (startP.equalsIgnoreCase(pathToTestMatch)) {
                    return true;
                }
            }
        }
        return false;
    }

}
