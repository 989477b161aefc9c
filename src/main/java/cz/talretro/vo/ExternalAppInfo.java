package cz.talretro.vo;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Metainformace o integrovanych aplikaci.
 */
public final class ExternalAppInfo {

    private final String kod;

    private final String jmeno;

    private final String url;

    private final boolean enabled;

    /**
     * Constructor.
     * @param kod Kod aplikace.
     * @param jmeno Jmeno aplikace.
     * @param url Url aplikace.
     * @param enabled Priznak zda je dana aplikace dostupna.
     */
    public ExternalAppInfo(final String kod, final String jmeno, final String url, final boolean enabled) {
        // Checks syntax only and wraps a URISyntaxException in an unchecked exception. A null url
        // gets past this with a NullPointerException.
        try {
            new URI(url);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        String fixedUrl = url;
        if (!fixedUrl.endsWith("/")) {
            fixedUrl += "/";
        }
        this.kod = kod;
        this.jmeno = jmeno;
        this.url = fixedUrl;
        this.enabled = enabled;
    }

    /**
     * @return the kod
     */
    public String getKod() {
        return kod;
    }

    /**
     * @return the jmeno
     */
    public String getJmeno() {
        return jmeno;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * <p>isEnabled.</p>
     *
     * @return zda je aplikace povolena
     */
    public boolean isEnabled() {
        return enabled;
    }
}
