/*
 * Generic DOM Node wrapper that maps node names through a Dictionary and rewraps the nodes it
 * returns, so navigation stays in the mapped view. getNodeName returns dictionary.getKey of the
 * real name, or the real name when that is null. Parent, child, sibling, insert, replace, remove,
 * append and clone results come back as fresh CxLocalizedNode or CxNodeList wrappers sharing this
 * dictionary, or null when the underlying node has none. Attributes, the owner document and all
 * value and namespace queries are returned raw. Each call builds a new wrapper, so identity is not
 * kept, while equality and hashing delegate to the wrapped node.
 */
package cz.talretro.util.xml.cx;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public class CxLocalizedNode implements Node {

	/**
	 * Underlying node that every call delegates to.
	 */
	private Node wrapped;

	/**
	 * Protected so CxElement can map tag names with it; it is handed to every wrapper created
	 * here.
	 */
	protected Dictionary dictionary;

	public CxLocalizedNode(Node wrapped, Dictionary dictionary) {
		this.wrapped = wrapped;
		this.dictionary = dictionary;
	}

	/**
	 * Gives the Element view with mapped getTagName; the cast throws ClassCastException when the
	 * wrapped node is not an Element.
	 */
	public CxElement rewrap() {
		return new CxElement((Element)wrapped, dictionary);
	}

	/**
	 * Returns the raw node, whose names are not mapped.
	 */
	public Node unwrap() {
		return wrapped;
	}

	/**
	 * Affects only this wrapper and wrappers it creates afterwards; wrappers handed out earlier
	 * keep the old dictionary.
	 */
	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	public String getNodeName() {
		String name = wrapped.getNodeName();
		String nameCz = (String) dictionary.getKey(name);
		// Names without a getKey entry fall back to the real node name.
		return nameCz != null ? nameCz : name;
	}

	public String getNodeValue() throws DOMException {
		return wrapped.getNodeValue();
	}

	public void setNodeValue(String nodeValue) throws DOMException {
		wrapped.setNodeValue(nodeValue);
	}

	public short getNodeType() {
		return wrapped.getNodeType();
	}

	public Node getParentNode() {
		Node parentNode = wrapped.getParentNode();
		// The parent is wrapped as a plain CxLocalizedNode even when it is an element; rewrap is
		// needed for Element methods.
		if (parentNode != null) return new CxLocalizedNode(parentNode, dictionary);
		return null;
	}

	public NodeList getChildNodes() {
		NodeList childNodes = wrapped.getChildNodes();
		// Items of the returned list are wrapped lazily by CxNodeList as they are read.
		if (childNodes != null) return new CxNodeList(childNodes, dictionary);
		return null;
	}

	public Node getFirstChild() {
		Node firstChild = wrapped.getFirstChild();
		if (firstChild != null) return new CxLocalizedNode(firstChild, dictionary);
		return null;
	}

	public Node getLastChild() {
		Node lastChild = wrapped.getLastChild();
		if (lastChild != null) return new CxLocalizedNode(lastChild, dictionary);
		return null;
	}

	public Node getPreviousSibling() {
		Node previousSibling = wrapped.getPreviousSibling();
		if (previousSibling != null) return new CxLocalizedNode(previousSibling, dictionary);
		return null;
	}

	public Node getNextSibling() {
		Node nextSibling = wrapped.getNextSibling();
		if (nextSibling != null) return new CxLocalizedNode(nextSibling, dictionary);
		return null;
	}

	public NamedNodeMap getAttributes() {
		// Attribute nodes are returned raw, so their names are not mapped.
		return wrapped.getAttributes();
	}

	public Document getOwnerDocument() {
		// The raw document is returned, so lookups made through it bypass the mapping.
		return wrapped.getOwnerDocument();
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		// Arguments are handed to the wrapped node as given; only the returned node is wrapped.
		return new CxLocalizedNode(wrapped.insertBefore(newChild, refChild), dictionary);
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return new CxLocalizedNode(wrapped.replaceChild(newChild, oldChild), dictionary);
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return new CxLocalizedNode(wrapped.removeChild(oldChild), dictionary);
	}

	public Node appendChild(Node newChild) throws DOMException {
		return new CxLocalizedNode(wrapped.appendChild(newChild), dictionary);
	}

	public boolean hasChildNodes() {
		return wrapped.hasChildNodes();
	}

	public Node cloneNode(boolean deep) {
		// The clone is wrapped with the same dictionary, whether shallow or deep.
		return new CxLocalizedNode(wrapped.cloneNode(deep), dictionary);
	}

	public void normalize() {
		wrapped.normalize();
	}

	public boolean isSupported(String feature, String version) {
		return wrapped.isSupported(feature, version);
	}

	public String getNamespaceURI() {
		return wrapped.getNamespaceURI();
	}

	public String getPrefix() {
		return wrapped.getPrefix();
	}

	public void setPrefix(String prefix) throws DOMException {
		wrapped.setPrefix(prefix);
	}

	public String getLocalName() {
		return wrapped.getLocalName();
	}

	public boolean hasAttributes() {
		return wrapped.hasAttributes();
	}

	public String getBaseURI() {
		return wrapped.getBaseURI();
	}

	public short compareDocumentPosition(Node other) throws DOMException {
		return wrapped.compareDocumentPosition(other);
	}

	public String getTextContent() throws DOMException {
		return wrapped.getTextContent();
	}

	public void setTextContent(String textContent) throws DOMException {
		wrapped.setTextContent(textContent);
	}

	public boolean isSameNode(Node other) {
		// The argument is compared as given, without unwrapping it.
		return wrapped.isSameNode(other);
	}

	public String lookupPrefix(String namespaceURI) {
		return wrapped.lookupPrefix(namespaceURI);
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		return wrapped.isDefaultNamespace(namespaceURI);
	}

	public String lookupNamespaceURI(String prefix) {
		return wrapped.lookupNamespaceURI(prefix);
	}

	public boolean isEqualNode(Node arg) {
		return wrapped.isEqualNode(arg);
	}

	public Object getFeature(String feature, String version) {
		return wrapped.getFeature(feature, version);
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		return wrapped.setUserData(key, data, handler);
	}

	public Object getUserData(String key) {
		return wrapped.getUserData(key);
	}

	public boolean equals(Object obj) {
		// Equality is decided by the wrapped node's equals, applied to the argument as given.
		return wrapped.equals(obj);
	}

	public int hashCode() {
		return wrapped.hashCode();
	}

}
