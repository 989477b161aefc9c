package cz.talretro.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads XML into a DOM and values out of it.
 */
public class WSXMLLoader {

	public static Document getDOM(InputStream in) throws WSXMLUncorrectException {
		return getDOM(new InputSource(in), false);
	}

	/**
	 * Any configuration, parse or read failure becomes WSXMLUncorrectException carrying the
	 * parser's message.
	 */
	public static Document getDOM(InputSource in, boolean namespaceAware) throws WSXMLUncorrectException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(namespaceAware);
			return factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new WSXMLUncorrectException("Chybné XML: " + e.getMessage(), e);
		}
	}

	/**
	 * Text of the required child element name.
	 */
	public static String getNodeContent(Element parent, String name) throws WSXMLUncorrectException {
		return getNodeContent(parent, name, true);
	}

	/**
	 * Text of the child element name, or null when it is absent and not required.
	 */
	public static String getNodeContent(Element parent, String name, boolean required)
			throws WSXMLUncorrectException {
		// Only direct children are searched, and the first match wins. getTextContent joins the
		// text of all nested descendants.
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		if (required) {
			throw new WSXMLUncorrectException("Chybí element '" + name + "' v '" + parent.getNodeName() + "'");
		}
		return null;
	}

	public static long getNodeLongContent(Element parent, String name) throws WSXMLUncorrectException {
		// The text is trimmed before parsing; a missing element already throws in getNodeContent.
		String value = getNodeContent(parent, name).trim();
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new WSXMLUncorrectException("Element '" + name + "' není celé číslo: " + value, e);
		}
	}

	public static double getNodeDoubleContent(Element parent, String name) throws WSXMLUncorrectException {
		// Trimmed as in getNodeLongContent; a missing element throws before parsing.
		String value = getNodeContent(parent, name).trim();
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new WSXMLUncorrectException("Element '" + name + "' není číslo: " + value, e);
		}
	}
}
