package cz.talretro.util;

import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writers of XML output.
 */
public class WSToXml {

	/**
	 * An indenting UTF-8 stream writer over out.
	 */
	public static XMLStreamWriter createXMLStreamWriter(OutputStream out) throws XMLStreamException {
		// Bytes are written in UTF-8; a written XML declaration should state the same encoding.
		return new PrettyPrintXMLStreamWriter(XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8"));
	}
}
