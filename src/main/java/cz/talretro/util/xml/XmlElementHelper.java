/*
 * Wraps one DOM element and builds every child lookup on visitChildElements. That method feeds
 * only the direct element children, in document order, to an ElementVisitor. The finders supply
 * visitors that either collect matches into a list or store the first match in a Mutable and stop.
 * Deeper descendants are never searched. appendChild creates a text-only child through the
 * element's owner document.
 */
package cz.talretro.util.xml;

import cz.talretro.api.ApiHelper;
import cz.talretro.util.Mutable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlElementHelper {

	private final Element element;

	public XmlElementHelper(Element e) {
		this.element = e;
	}

	public void visitChildElements(ElementVisitor visitor) {
		NodeList childNodes = element.getChildNodes();
		int childsCount = childNodes.getLength();
		for (int i = 0; i < childsCount; i++) {
			Node childNode = childNodes.item(i);
			if (childNode.getNodeType()==Node.ELEMENT_NODE) {
				// Any returned state other than CONTINUE, including null, ends the loop, so later
				// siblings are not visited.
				if (visitor.visit(ApiHelper.castNode(childNode))!= ElementVisitor.VisitingState.CONTINUE) break;
			}
		}
	}

	public Element getFirstChildElementByTagName(final String tagName) {
		final Mutable<Element> child = new Mutable<Element>();
		visitChildElements(new ElementVisitor() {
			public VisitingState visit(Element e) {
				// The comparison is exact and case-sensitive against getTagName, which includes
				// any namespace prefix.
				if (e.getTagName().equals(tagName)) {
					child.set(e);
					return VisitingState.BREAK;
				}
				return VisitingState.CONTINUE;
			}
		});
		// Returns null when no direct child has the tag.
		return child.get();
	}

	public List<Element> getChildElementsByTagName(final String tagName) {
		// The capacity is the count of all child nodes, text and comment nodes included, so it is
		// an upper bound on the matches.
		final List<Element> childs = new ArrayList<Element>(element.getChildNodes().getLength());
		visitChildElements(new ElementVisitor() {
			public VisitingState visit(Element e) {
				if (e.getTagName().equals(tagName)) childs.add(e);
				return VisitingState.CONTINUE;
			}
		});
		return childs;
	}

	public List<Element> getChildElements() {
		final List<Element> childs = new ArrayList<Element>(element.getChildNodes().getLength());
		visitChildElements(new ElementVisitor() {
			public VisitingState visit(Element e) {
				childs.add(e);
				return VisitingState.CONTINUE;
			}
		});
		return childs;
	}

	public Element getFirstChildElement() {
		final Mutable<Element> child = new Mutable<Element>();
		visitChildElements(new ElementVisitor() {
			public VisitingState visit(Element e) {
				child.set(e);
				return VisitingState.BREAK;
			}
		});
		// Returns null when the element has no element children, even if it has text.
		return child.get();
	}

	public Element getElement() {
		return element;
	}

	public boolean hasChild(String tagName) {
		return getFirstChildElementByTagName(tagName) != null;
	}

	public void appendChild(String tagName, String textValue) {
		Document doc = getElement().getOwnerDocument();
		Element child = doc.createElement(tagName);
		child.appendChild(doc.createTextNode(textValue));
		getElement().appendChild(child);
	}
}
