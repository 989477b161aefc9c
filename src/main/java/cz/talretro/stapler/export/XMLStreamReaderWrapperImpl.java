package cz.talretro.stapler.export;

import cz.talretro.service.WSBusinessException;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLStreamReaderWrapperImpl implements XMLStreamReaderWrapper {

    private XMLStreamReader reader;

    /**
     * IN_TAG_START means the reader stands on a START_ELEMENT that has been returned to the caller
     * but not entered, so depth does not yet include it.
     */
    static enum State {
        IN_TAG_START,
        DEFAULT
    }

    private State state = State.DEFAULT;
    private int depth = 0;
    /**
     * Counts depth-1 start tags found since construction and is never reset.
     */
    private int rowNumber;

    public XMLStreamReaderWrapperImpl(InputStream is) throws WSBusinessException {
        try {
            reader = getXMLInputFactory().createXMLStreamReader(is);
            // nextTag skips the prolog, whitespace and comments to reach the root start tag.
            reader.nextTag();
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    public XMLStreamReaderWrapperImpl(Reader reader) throws WSBusinessException {
        try {
            this.reader = getXMLInputFactory().createXMLStreamReader(reader);
            this.reader.nextTag();
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    private XMLInputFactory getXMLInputFactory() {
        XMLInputFactory xmlIF = XMLInputFactory.newInstance();
        // Coalescing merges adjacent text pieces into one CHARACTERS event, so a single getText
        // returns the whole text run.
        xmlIF.setProperty(XMLInputFactory.IS_COALESCING, true);
        // External entities are not resolved while parsing.
        xmlIF.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        return xmlIF;
    }

    /**
     * Skips to the end of an element and steps past its end tag. Example: on a pending <a> at
     * depth 1, myDepth is 1 and entering a makes depth 2; <b> raises it to 3, </b> lowers it to 2,
     * where 1 >= 2 fails, and </a> lowers it to 1, where 1 >= 1 ends the skip. Called in the
     * default state, it leaves the element most recently entered.
     */
    public void finishNode() throws WSBusinessException {
        try {
            int myDepth = depth;
            if (state == State.IN_TAG_START) {
                finishTagStart();
            }
            int type;
            do {
                debug("finishNode");
                type = reader.getEventType();
                if (type == XMLStreamConstants.END_ELEMENT) {
                    depth--;
                    if (myDepth >= depth) {
                        // Stepping past the end tag lets the next search start at whatever follows
                        // the element.
                        if (reader.hasNext()) {
                            reader.next();
                        }
                        break;
                    }
                }
                if (type == XMLStreamConstants.START_ELEMENT) {
                    depth++;
                }
            } while (reader.next() != 0);
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    /**
     * Enters the current element: it steps past its start tag and any ATTRIBUTE or COMMENT events,
     * stops at the first other event (text, child or end tag), clears the pending state and counts
     * one more level.
     */
    public void finishTagStart() throws WSBusinessException {
        try {
            if (reader.getEventType() == XMLStreamConstants.START_ELEMENT) {
                // preskoc aktualni START_ELEMENT
                reader.next();
            }
            if (reader.getEventType() != 0) {
                do {
                    debug("finishTagStart");
                    int type = reader.getEventType();
                    if (!(type == XMLStreamConstants.ATTRIBUTE || type == XMLStreamConstants.COMMENT)) {
                        break;
                    }
                } while (reader.next() != 0);
            }
            state = State.DEFAULT;
            depth++;
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    private boolean useDebug = false;

    private void debug(String msg) {
        if (useDebug) {
            if (msg != null) {
                System.out.print(msg+" "+depth+" ");
            }
            System.out.print("event: "+reader.getEventType());
            if (reader.hasName()) {
                System.out.print(" ["+reader.getLocalName()+"]");
            }
            if (reader.hasText()) {
                System.out.print(": "+reader.getText());
            }
            System.out.println();
        }
    }

    /**
     * The match is exact and case-sensitive. For children <x/><y>...</y><z/> and the name "z", x
     * and the whole of y are skipped, and "z" is returned with the cursor pending on it. Returns
     * null if the enclosing element ends first.
     */
    public String findTagStart(String prvek) throws WSBusinessException {
        String name;
        while ((name = findTagStart()) != null) {
            if (name.equals(prvek)) {
                break;
            }
            // a sibling of another name is skipped whole
            finishNode();
        }
        return name;
    }

    // najde dalsi start element; na konci elementu nebo dokumentu vraci null
    public String findTagStart() throws WSBusinessException {
        try {
            // A pending start tag is entered first, so repeated calls descend: on <a><b/></a> two
            // calls return "a" and then "b".
            if (state == State.IN_TAG_START) {
                finishTagStart();
            }
            while (true) {
                debug("findTagStart");
                int type = reader.getEventType();
                if (type == XMLStreamConstants.START_ELEMENT) {
                    state = State.IN_TAG_START;
                    // Only the root's direct children are counted.
                    if (depth == 1) {
                        rowNumber++;
                    }
                    return reader.getLocalName();
                }
                // An end tag is not consumed and depth is not lowered here, so a null result marks
                // the end of the current parent and leaves the cursor there.
                if (type == XMLStreamConstants.END_DOCUMENT
                        || type == XMLStreamConstants.END_ELEMENT) {
                    return null;
                }
                if (reader.next() != 0) {
                    continue;
                }
                return null;
            }
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    public String getAttribute(String name) throws WSBusinessException {
        // A null namespace matches by local name in any namespace; this is meaningful only while
        // the cursor is on a start tag.
        return reader.getAttributeValue(null, name);
    }

    public Map<String, String> getAttributes() throws WSBusinessException {
        Map<String, String> atts = new HashMap<String, String>();
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            // Keyed by local name only, so attributes with equal local names in different
            // namespaces collapse into one entry.
            atts.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
        }
        return atts;
    }

    public String getNodeValue() throws WSBusinessException {
        try {
            // getElementText needs the cursor on a start tag, accepts only text content (a child
            // element raises an error) and leaves the cursor on the end tag. depth is untouched
            // because the element was never entered.
            String text = reader.getElementText();
            // the element is read to its end tag, which is passed, so the next search finds its sibling
            state = State.DEFAULT;
            if (reader.hasNext()) {
                reader.next();
            }
            return text;
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

    public String getTagStartName() throws WSBusinessException {
        if (state != State.IN_TAG_START) {
            return findTagStart();
        } else {
            // On a pending start tag the name is returned without moving the reader.
            return reader.getLocalName();
        }
    }

    private Document doc = null;

    /**
     * Prevede aktualni element vcetne potomku na DOM.
     */
    public Document toDOM() throws WSBusinessException {
        if (state != State.IN_TAG_START) {
            throw new WSBusinessException("Illegal use: must be in tag start state");
        }
        try {
            if (!reader.hasNext() || reader.getEventType() == XMLStreamReader.END_DOCUMENT) {
                // na konci dokumentu neni co prevest
                return null;
            }
            if (doc == null) {
                DocumentBuilder db;
                try {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setNamespaceAware(true);
                    db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                } catch (ParserConfigurationException pce) {
                    throw new WSBusinessException(pce);
                }
                doc = db.newDocument();
            } else {
                // A DOM Document holds only one document element, so the previous root is removed
                // first.
                doc.removeChild(doc.getDocumentElement());
            }
            final int myDepth = depth;
            // koren dokumentu z aktualniho start elementu
            Element node = doc.createElement(getTagStartName());
            copyAttribsToElement(node);
            // The root's start tag is consumed without raising depth, so its end tag is the first
            // END_ELEMENT met while depth still equals myDepth.
            state = State.DEFAULT;
            doc.appendChild(node);
            String ln;
            Node child;
            Node current = node;

            // Example: <a><b>t</b></a> at depth 1. START b raises depth to 2 and makes b current;
            // the text t is appended to b; at END b, 1 >= 2 fails, so depth drops to 1 and a
            // becomes current again; at END a, 1 >= 1 returns the document.
            while (reader.hasNext()) {
                int evtType = reader.next();
                child = null;
                switch (evtType) {
                    case XMLStreamConstants.START_ELEMENT:
                        depth++;
                        ln = reader.getLocalName();
                        Element newElem = doc.createElement(ln);
                        copyAttribsToElement(newElem);
                        current.appendChild(newElem);
                        current = newElem;
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        if (myDepth >= depth) {
                            if (reader.hasNext()) {
                                // The end tag is stepped over, leaving the cursor where finishNode
                                // would leave it.
                                reader.next();
                            }
                            return doc;
                        }
                        depth--;
                        current = current.getParentNode();
                        // pri ztrate rodice se pokracuje od korene
                        if (current == null) {
                            current = node;
                        }
                        break;
                    case XMLStreamConstants.CHARACTERS:
                        child = doc.createTextNode(reader.getText());
                        break;
                    case XMLStreamConstants.ENTITY_REFERENCE:
                        child = doc.createEntityReference(reader.getLocalName());
                        break;
                    case XMLStreamConstants.PROCESSING_INSTRUCTION:
                    // Processing instructions, comments, ignorable whitespace and DTD events are
                    // dropped from the tree.
                    case XMLStreamConstants.COMMENT:
                    case XMLStreamConstants.SPACE:
                    case XMLStreamConstants.START_DOCUMENT:
                    case XMLStreamConstants.DTD:
                    case XMLStreamConstants.NOTATION_DECLARATION:
                    case XMLStreamConstants.ENTITY_DECLARATION:
                        break;
                    case XMLStreamConstants.CDATA:
                        child = doc.createCDATASection(reader.getText());
                        break;
                    case XMLStreamConstants.END_DOCUMENT:
                        return doc;
                    default:
                        // Any other event type aborts the conversion with a business exception.
                        throw new WSBusinessException("Unrecognized iterator event type: " + reader.getEventType()
                                + "; should not receive such types (broken stream reader?)");
                }
                if (child != null) {
                    current.appendChild(child);
                }
            }
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
        return doc;
    }

    /**
     * Attributes are copied by local name with setAttribute; namespaces and prefixes are not
     * carried over.
     */
    private void copyAttribsToElement(Element element) {
        int len = reader.getAttributeCount();
        String ln;
        for (int i = 0; i < len; ++i) {
            ln = reader.getAttributeLocalName(i);
            element.setAttribute(ln, reader.getAttributeValue(i));
        }
    }

    public int getRowNumber() throws WSBusinessException {
        return rowNumber;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Per the StAX contract, closing the reader does not close the underlying stream or Reader, so
     * the caller still owns it.
     */
    public void close() throws WSBusinessException {
        try {
            reader.close();
        } catch (XMLStreamException e) {
            throw new WSBusinessException(e);
        }
    }

}
