/*
 * Holds one InputStream given at construction; getContent returns that same stream without reading
 * or closing it.
 */
package cz.talretro.api;

import java.io.InputStream;

public class XmlContentWrapper {
    private InputStream content;

    public InputStream getContent() {
        return content;
    }

    public XmlContentWrapper(InputStream content) {
        this.content = content;
    }
}
