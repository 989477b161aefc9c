/*
 * One named file with a content type and a byte stream, passed along with error mails.
 */
package cz.cymebex.fixopia;

import java.io.IOException;
import java.io.InputStream;

public interface Attachment {

    public String getName();

    /**
     * any type
     */
    public String getContentType();

    public InputStream getInputStream() throws IOException;
}
