/*
 * Writes the data model as XML through a StAX XMLStreamWriter: the constructor starts the
 * document, and close adds a newline and closes the writer. Values and objects become elements,
 * attributes become real XML attributes, and every XMLStreamException is rethrown as IOException.
 * The helper's stack tracks open containers so checkName can enforce item names. An array opened
 * with a null name writes no wrapping element, so its items appear directly inside the parent.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class XMLDataWriter extends DataWriterHelper {

    private final XMLStreamWriter out;

    public XMLDataWriter(XMLStreamWriter out, XmlExportUrlResolver urlResolver, IncludePathMatcher matcher)
            throws IOException, XMLStreamException {
        super(urlResolver, matcher);
        this.out = out;
        // Emits the XML declaration with encoding utf-8 and version 1.0.
        this.out.writeStartDocument("utf-8", "1.0");
    }

    public XMLDataWriter(XMLStreamWriter out, XmlExportUrlResolver urlResolver)
            throws IOException, XMLStreamException {
        super(urlResolver);
        this.out = out;
        this.out.writeStartDocument("utf-8", "1.0");
    }

    public void close() throws IOException{
        try {
            // A trailing newline after the root element; by the StAX contract, closing the stream
            // writer does not close the underlying output.
            out.writeCharacters("\n");
            out.close();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void value(String elementName, Object elementValue) throws IOException {
        try {
            checkName(elementName);
            out.writeStartElement(elementName);
            // Empty quotes leave the text unchanged, and a null value becomes an empty string,
            // giving an empty element; writeCharacters itself escapes markup characters.
            out.writeCharacters(super.convertValue(elementValue, "", ""));
            out.writeEndElement();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void valueWithAttribute(String name, Object value, Class<?> valueType, Map<String, Object> attrs) throws IOException {
        try {
            checkName(name);
            out.writeStartElement(name);
            // StAX accepts attributes only directly after writeStartElement and before any
            // content, so this order is required.
            if (attrs != null) {
                writeAttributes(attrs);
            }
            out.writeCharacters(super.convertValue(value, "", ""));
            out.writeEndElement();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    private void writeAttributes(Map<String, Object> attrs) throws XMLStreamException {
        for (Map.Entry<String,Object> entry : attrs.entrySet()) {
            // A null attribute value is written as an empty string.
            out.writeAttribute(entry.getKey(), super.convertValue(entry.getValue(), "", ""));
        }
    }

    public void startArray(String elementName, String elItemTypes, Map<String, Object> attrs) throws IOException {
        // The element has to be started before attributes can be attached to it, so these two
        // steps cannot be swapped.
        this.startArray(elementName, elItemTypes);
        try {
            writeAttributes(attrs);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void startArray(String elementName, String elItemTypes) throws IOException {
        // The array's name is checked against the enclosing container before push, so an array can
        // itself be an item of an outer array.
        checkName(elementName);
        push(new ObjectName(elementName, elItemTypes, true));
        try {
            // A null name opens no element; endArray looks at arrayName to decide whether to close
            // one, which keeps start and end tags balanced.
            if (elementName != null) {
                out.writeStartElement(elementName);
            }
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void endArray() throws IOException {
        // Popping first tells whether a wrapping element was written for this array.
        ObjectName on = pop();
        try {
            if (on != null && on.arrayName != null) {
                out.writeEndElement();
            }
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void startObject(String elementName) throws IOException {
        try {
            // Checked in the parent's context before this object becomes the top of the stack.
            checkName(elementName);
            push(new ObjectName(elementName, null, false));
            out.writeStartElement(elementName);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    public void endObject() throws IOException {
        try {
            out.writeEndElement();
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
        pop();
    }

    public void writeAttribute(String key, Object value) throws IOException {
        try {
            // The attribute lands on the most recently started element, so it must come before any
            // child content of that element.
            out.writeAttribute(key, value.toString());
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }

    }

    public void writeComment(String comment) throws IOException {
        try {
            out.writeComment(comment);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }

    /**
     * XML allows repeated elements, attributes and comments, so all three checks report true.
     */
    public boolean supportsMoreElementsOfTheSameName() {
        return true;
    }

    public boolean supportsAttributes() {
        return true;
    }

    public boolean supportsComments() {
        return true;
    }

}
