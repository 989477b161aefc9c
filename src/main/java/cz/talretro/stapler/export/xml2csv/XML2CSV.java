/*
 * Converts a DOM element's repeated row children to CSV on a print stream, with delimiter, charset
 * and header settings.
 */
package cz.talretro.stapler.export.xml2csv;

import java.io.IOException;
import java.io.PrintStream;

import org.w3c.dom.Element;

public interface XML2CSV {

    public void writeCsv(Element rootElement, PrintStream out) throws IOException;

    public void setDelimeter(char ch);

    public void setEncoding(String encoding);

    public void setUseHeader(boolean useHeader);

}
