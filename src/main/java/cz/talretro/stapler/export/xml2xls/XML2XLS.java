/*
 * Contract for writing a DOM element's rows to a spreadsheet on a stream, with an optional header
 * row.
 */
package cz.talretro.stapler.export.xml2xls;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

public interface XML2XLS {

    void setUseHeader(boolean useHeader);

    void write(Element rootElement, OutputStream out) throws IOException;

}
