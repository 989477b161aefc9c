/*
 * Callback for walking child elements; returning BREAK stops the walk.
 */
package cz.talretro.util.xml;

import org.w3c.dom.Element;

public interface ElementVisitor {

	VisitingState visit(Element e);

	static enum VisitingState {
		CONTINUE,
		BREAK
	}
}
