/*
 * NodeList view that wraps each returned item in a CxLocalizedNode sharing this list's dictionary,
 * so item names come back mapped, while the length passes through unchanged.
 */
package cz.talretro.util.xml.cx;

import cz.talretro.vo.Dictionary;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CxNodeList implements NodeList {

	private NodeList wrapped;

	private Dictionary dictionary;

	public CxNodeList(NodeList wrapped, Dictionary dictionary) {
		this.wrapped = wrapped;
		this.dictionary = dictionary;
	}

	public Node item(int index) {
		Node item = wrapped.item(index);
		// An index outside 0 to getLength minus 1 gives null from the wrapped list, and that null
		// is returned without wrapping.
		if (item != null) return new CxLocalizedNode(item, dictionary);
		return null;
	}

	public int getLength() {
		return wrapped.getLength();
	}

	public boolean equals(Object obj) {
		return wrapped.equals(obj);
	}

	public int hashCode() {
		// Hashing follows the wrapped list, matching the delegated equals.
		return wrapped.hashCode();
	}

}
