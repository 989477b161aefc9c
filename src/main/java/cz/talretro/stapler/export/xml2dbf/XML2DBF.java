/*
 * Writes a DOM element to an output stream as DBF, using a settable charset.
 */
package cz.talretro.stapler.export.xml2dbf;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

public interface XML2DBF {

	public void writeDbf(Element rootElement, OutputStream out) throws IOException;

	public void setEncoding(String encoding);

}
