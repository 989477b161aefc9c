/*
 * Decorates an XMLStreamWriter: every call is forwarded to the wrapped writer, and start elements,
 * comments and some end elements are preceded by a newline plus indentation written as character
 * data. Indentation depth lives in currentIndent, which grows by one indent in begin() and shrinks
 * in end(), so each writeStartElement must be matched by a writeEndElement. Text sets doIndent to
 * false so the closing tag stays on the text's line, while hasContent decides whether an element
 * holding only nested elements closes on a new line. In JSON mode the newlines around the document
 * are left out.
 */
package cz.talretro.util;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class PrettyPrintXMLStreamWriter implements XMLStreamWriter {

	public static final String DEFAULT_INDENT_STR = "  ";
	public static final String NEWLINE;
	static {
		String nl = System.getProperty("line.separator");
		// Falls back to \n when line.separator is unset.
		NEWLINE = nl != null ? nl : "\n";
	}
	
	private final String indent;
	/**
	 * Starts as NEWLINE, so writing it both breaks the line and indents to the current depth.
	 */
	private String currentIndent;
	/**
	 * Cleared by text so an element holding text closes on the same line, as in <b>x</b>.
	 */
	private boolean doIndent = false;
	private boolean hasContent = false;
	private boolean isJson = false;
	/**
	 * begin() adds the enclosing hasContent and end() removes one entry; every entry is true,
	 * because each start element sets hasContent before begin(), so end() always restores true.
	 */
	private Queue<Boolean> stack = new ArrayDeque<Boolean>();

	private XMLStreamWriter wrapper;

	public PrettyPrintXMLStreamWriter(XMLStreamWriter writer) {
		this(writer, DEFAULT_INDENT_STR, false);
	}

	public PrettyPrintXMLStreamWriter(XMLStreamWriter writer, boolean isJson) {
		this(writer, DEFAULT_INDENT_STR, isJson);
	}

	private void begin() throws XMLStreamException {
		currentIndent += indent;
		doIndent = true;
		stack.add(hasContent);
		hasContent = false;
	}

	private void preBegin() throws XMLStreamException {
		indentOnNewLine();
	}
	
	private void end() throws XMLStreamException {
		// Must follow a begin(): with no open element and the default two-space indent, the
		// substring length goes negative and throws.
		currentIndent = currentIndent.substring(0, currentIndent.length() - indent.length());
		// An element that received child elements but no text gets a newline before its closing
		// tag; an element with no children or text closes on its opening line.
		if (doIndent && hasContent) {
			indentOnNewLine();
		}
		hasContent = stack.remove();
		doIndent = true;
	}

	public PrettyPrintXMLStreamWriter(XMLStreamWriter wrapper, String indent, boolean isJson) {
		this.wrapper = wrapper;
		this.indent = indent;
		this.isJson = isJson;
		currentIndent = NEWLINE;
	}

	@Override
	public void close() throws XMLStreamException {
		wrapper.close();
	}

	@Override
	public void flush() throws XMLStreamException {
		wrapper.flush();
	}

	@Override
	public NamespaceContext getNamespaceContext() {
		return wrapper.getNamespaceContext();
	}

	@Override
	public String getPrefix(String uri) throws XMLStreamException {
		return wrapper.getPrefix(uri);
	}

	@Override
	public Object getProperty(String name) throws IllegalArgumentException {
		return wrapper.getProperty(name);
	}

	@Override
	public void setDefaultNamespace(String uri) throws XMLStreamException {
		wrapper.setDefaultNamespace(uri);
	}

	@Override
	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		wrapper.setNamespaceContext(context);
	}

	@Override
	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		wrapper.setPrefix(prefix, uri);
	}

	@Override
	public void writeAttribute(String localName, String value) throws XMLStreamException {
		wrapper.writeAttribute(localName, value);
	}

	@Override
	public void writeAttribute(String prefix, String namespaceURI, String localName, String value)
			throws XMLStreamException {
		wrapper.writeAttribute(prefix, namespaceURI, localName, value);
	}

	@Override
	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		wrapper.writeAttribute(namespaceURI, localName, value);
	}

	@Override
	public void writeCData(String data) throws XMLStreamException {
		wrapper.writeCData(data);
	}

	@Override
	public void writeCharacters(String text) throws XMLStreamException {
		wrapper.writeCharacters(text);
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		wrapper.writeCharacters(text, start, len);
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeComment(String data) throws XMLStreamException {
		preBegin();
		// Trims and pads the text, so "  note" is written as <!-- note -->.
		wrapper.writeComment(" " + data.trim() + " ");
		hasContent = true;
		doIndent = false;
	}

	@Override
	public void writeDTD(String dtd) throws XMLStreamException {
		wrapper.writeDTD(dtd);
		hasContent = true;
	}

	@Override
	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		wrapper.writeDefaultNamespace(namespaceURI);
	}

	@Override
	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		// Empty elements, like attributes and namespaces, pass straight through without touching
		// the indentation state.
		wrapper.writeEmptyElement(namespaceURI, localName);
	}

	@Override
	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		wrapper.writeEmptyElement(prefix, localName, namespaceURI);
	}

	@Override
	public void writeEmptyElement(String localName) throws XMLStreamException {
		wrapper.writeEmptyElement(localName);
	}

	@Override
	public void writeEndDocument() throws XMLStreamException {
		// Ends the last line before the document closes, except for JSON output.
		if (!isJson) { newline(); }
		wrapper.writeEndDocument();
	}

	@Override
	public void writeEndElement() throws XMLStreamException {
		end();
		wrapper.writeEndElement();
	}

	@Override
	public void writeEntityRef(String name) throws XMLStreamException {
		wrapper.writeEntityRef(name);
	}

	@Override
	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		wrapper.writeNamespace(prefix, namespaceURI);
	}

	@Override
	public void writeProcessingInstruction(String target) throws XMLStreamException {
		wrapper.writeProcessingInstruction(target);
	}

	@Override
	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		wrapper.writeProcessingInstruction(target, data);
	}

	@Override
	public void writeStartDocument() throws XMLStreamException {
		wrapper.writeStartDocument();
		if (!isJson) { newline(); }
		hasContent = true;
	}

	@Override
	public void writeStartDocument(String version) throws XMLStreamException {
		wrapper.writeStartDocument(version);
		if (!isJson) { newline(); }
	}

	@Override
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		wrapper.writeStartDocument(encoding, version);
		if (!isJson) { newline(); }
	}

	@Override
	public void writeStartElement(String localName) throws XMLStreamException {
		// Marks the enclosing element as non-empty before indenting, so that element later closes
		// on its own line; begin() then saves this true value and starts a fresh hasContent for
		// the new element.
		hasContent = true;
		// At depth zero this writes just NEWLINE, so an element a holding b with text x comes out
		// as \n<a>\n  <b>x</b>\n</a>.
		preBegin();
		wrapper.writeStartElement(localName);
		begin();
	}

	@Override
	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		hasContent = true;
		preBegin();
		wrapper.writeStartElement(namespaceURI, localName);
		begin();
	}

	@Override
	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		hasContent = true;
		preBegin();
		wrapper.writeStartElement(prefix, localName, namespaceURI);
		begin();
	}

	private void newline() throws XMLStreamException {
		wrapper.writeCharacters(NEWLINE);
	}

	private void indentOnNewLine() throws XMLStreamException {
		wrapper.writeCharacters(currentIndent);
	}

}
