/*
 * Element adapter that shows tag names mapped through a Dictionary and forwards everything else to
 * the wrapped element. getTagName returns dictionary.getKey of the real tag name when that is
 * non-null. getElementsByTagName goes the other way: it passes the given name through
 * dictionary.get before searching and wraps the hits in a CxNodeList, so the returned nodes show
 * mapped names too. Attribute access and namespace lookups use names exactly as given, without
 * mapping. Every fallback keeps the unmapped name when the dictionary returns null.
 */
package cz.talretro.util.xml.cx;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class CxElement extends CxLocalizedNode implements Element {
	
	/**
	 * The same node the superclass holds, kept here typed as Element for the Element-only calls.
	 */
	private Element wrapped;

	public CxElement(Element wrapped, Dictionary dictionary) {
		super(wrapped, dictionary);
		this.wrapped = wrapped;
	}

	public String getTagName() {
		String name = wrapped.getTagName();
		String nameCz = (String) dictionary.getKey(name);
		// For a tag with no getKey entry, the real tag name is returned unchanged.
		return nameCz != null ? nameCz : name;
	}

	public String getAttribute(String name) {
		// Attribute names are never mapped, unlike tag names.
		return wrapped.getAttribute(name);
	}

	public void setAttribute(String name, String value) throws DOMException {
		wrapped.setAttribute(name, value);
	}

	public void removeAttribute(String name) throws DOMException {
		wrapped.removeAttribute(name);
	}

	public Attr getAttributeNode(String name) {
		return wrapped.getAttributeNode(name);
	}

	public Attr setAttributeNode(Attr newAttr) throws DOMException {
		return wrapped.setAttributeNode(newAttr);
	}

	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
		return wrapped.removeAttributeNode(oldAttr);
	}

	public NodeList getElementsByTagName(String name) {
		String nameEn = (String) dictionary.get(name);
		// If dictionary.get gives null, the name is searched exactly as supplied, so both mapped
		// and real names can match.
		return new CxNodeList(wrapped.getElementsByTagName(nameEn != null ? nameEn : name), dictionary);
	}

	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		return wrapped.getAttributeNS(namespaceURI, localName);
	}

	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException {
		wrapped.setAttributeNS(namespaceURI, qualifiedName, value);
	}

	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
		wrapped.removeAttributeNS(namespaceURI, localName);
	}

	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		return wrapped.getAttributeNodeNS(namespaceURI, localName);
	}

	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		return wrapped.setAttributeNodeNS(newAttr);
	}

	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException {
		// The namespace search itself is unmapped, but the nodes it returns are wrapped and report
		// mapped names.
		return new CxNodeList(wrapped.getElementsByTagNameNS(namespaceURI, localName), dictionary);
	}

	public boolean hasAttribute(String name) {
		return wrapped.hasAttribute(name);
	}

	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException {
		return wrapped.hasAttributeNS(namespaceURI, localName);
	}

	public TypeInfo getSchemaTypeInfo() {
		return wrapped.getSchemaTypeInfo();
	}

	public void setIdAttribute(String name, boolean isId) throws DOMException {
		wrapped.setIdAttribute(name, isId);
	}

	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
		wrapped.setIdAttributeNS(namespaceURI, localName, isId);
	}

	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
		wrapped.setIdAttributeNode(idAttr, isId);
	}

	public boolean equals(Object obj) {
		// Equality and hashing follow the wrapped element, so the wrapper hashes the same as its
		// underlying node.
		return wrapped.equals(obj);
	}

	public int hashCode() {
		return wrapped.hashCode();
	}

}
