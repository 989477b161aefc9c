/*
 * Runs XSL transformations over XML streams and reshapes large XML imports by streaming them. The
 * convert methods pick a stylesheet, either a bundled resource chosen by format and evidence type
 * or user-supplied text. They expose the caller's arguments through a per-thread map that
 * getParams reads, and return the result as a stream from ByteArrayIfExceedFileOutputStream.
 * deduplicate and split read a document record by record through XMLStreamReaderWrapperImpl and
 * turn each record into a DOM. They write it back with writeDomToXmlStreamWriter, either dropping
 * records whose ids were already seen or spreading the records over numbered files.
 */
package cz.talretro.xml;

import cz.talretro.api.EvidenceType;
import cz.talretro.io.ByteArrayIfExceedFileOutputStream;
import cz.talretro.service.WSBusinessException;
import cz.talretro.stapler.export.XMLStreamReaderWrapperImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Nastroj pro zpracovani XSL transformaci
 */
public class XSLTool {

	/**
	 * Holds the arguments of the transformation running on the current thread; the convert methods
	 * set it and remove it in their finally blocks, so it holds nothing between calls.
	 */
	private final static ThreadLocal<Map<String, String>> params = new ThreadLocal<Map<String, String>>();

	/**
	 * vraci parametry aktualniho requestu
	 * podle klice
	 *
	 * @param name
	 * @return
	 */
	public static String getParams(String name) {
		// Never returns null: a thread with no map and a key missing from the map both yield an
		// empty string.
		Map<String, String> pars = params.get();
		if (pars != null) {
			String res = pars.get(name);
			if (res == null) res = "";
			return res;
		} else {
			return "";
		}
	}

	
	/**
	 * Provede XSL transformaci vstupniho XML.
	 *
	 * @param xml
	 * @param xslin
	 * @param args
	 * @return
	 * @throws IOException
	 * @throws TransformerException
	 */
	public static InputStream convert(InputStream xml, InputStream xslin, Map<String, String> args) throws IOException, TransformerException {
		// The caller's context class loader is saved so the finally block can restore it even when
		// the transformation throws.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		try {
			// transformace bezi s classloaderem teto tridy
			Thread.currentThread().setContextClassLoader(XSLTool.class.getClassLoader());
			// Published before the transform so that code on this thread calling getParams during
			// the transform sees these arguments.
			params.set(args);

			StreamSource sin = new StreamSource(xml);
			StreamSource xslt = new StreamSource(xslin);
			StreamResult result = new StreamResult();
			ByteArrayIfExceedFileOutputStream writer = new ByteArrayIfExceedFileOutputStream();

			result.setOutputStream(writer);

			// vytvoreni transformacni factory
			TransformerFactory factory = TransformerFactory.newInstance();
			// externi DTD a entity se nenacitaji
			try {
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException ignored) {
				// implementace atribut nepodporuje
			}
			// transformator
			Transformer transformer = factory.newTransformer(xslt);
			// transformace
			transformer.transform(sin, result);
			// Returns the data of the buffer that received the whole transformation result.
			return writer.getData();
		} finally {
			// Both input streams are closed here on success and on failure, so the caller must not
			// reuse them; after that the per-thread arguments are cleared and the class loader is
			// restored.
			if (xml != null) xml.close();
			if (xslin != null) xslin.close();
			params.remove();
			Thread.currentThread().setContextClassLoader(classLoader);
		}
	}

	/**
	 * Recursively copies an element subtree to the StAX writer. Only element and text nodes are
	 * written, so comments, CDATA sections and processing instructions are dropped. A null node
	 * writes nothing.
	 */
	public static void writeDomToXmlStreamWriter(Node node, XMLStreamWriter xmlw) throws XMLStreamException {
		if (node != null) {
			switch (node.getNodeType()) {
				case Node.ELEMENT_NODE:
					Element element = (Element) node;
					// Names are chosen in this order: prefix with namespace, namespace alone,
					// local name, and finally the raw node name for nodes that have no local name.
					if (element.getPrefix() != null) {
						xmlw.writeStartElement(element.getPrefix(), element.getLocalName(), element.getNamespaceURI());
					} else if (element.getNamespaceURI() != null) {
						xmlw.writeStartElement(element.getNamespaceURI(), element.getLocalName());
					} else if (element.getLocalName() != null) {
						xmlw.writeStartElement(element.getLocalName());
					} else {
						xmlw.writeStartElement(element.getNodeName());
					}
					writeDomAttributesToXmlStreamWriter(element, xmlw);
					for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
						writeDomToXmlStreamWriter(child, xmlw);
					}
					xmlw.writeEndElement();
					break;
				case Node.TEXT_NODE:
					xmlw.writeCharacters(node.getTextContent());
					break;
			}

		}
	}

	/**
	 * Attributes use the same order of name choices as elements.
	 */
	private static void writeDomAttributesToXmlStreamWriter(Element element, XMLStreamWriter xmlw) throws XMLStreamException {
		NamedNodeMap map = element.getAttributes();
		int length = map.getLength();
		Node attr;
		for (int i = 0; i < length; i++) {
			attr = map.item(i);
			if (attr.getPrefix() != null) {
				xmlw.writeAttribute(attr.getPrefix(),attr.getLocalName(),attr.getNamespaceURI(),attr.getNodeValue());
			} else if (attr.getNamespaceURI()!=null) {
				xmlw.writeAttribute(attr.getNamespaceURI(),attr.getLocalName(),attr.getNodeValue());
			} else if (attr.getLocalName()!=null) {
				xmlw.writeAttribute(attr.getLocalName(),attr.getNodeValue());
			} else {
				xmlw.writeAttribute(attr.getNodeName(),attr.getNodeValue());
			}
		}
	}

	/**
	 * Ze vstupniho XML dokumentu odstrani zdvojene elementy.
	 *
	 * @param xml
	 * @return
	 * @throws java.io.IOException
	 * @throws cz.talretro.service.WSBusinessException
	 *
	 * @throws javax.xml.stream.XMLStreamException
	 */
	public static InputStream deduplicate(InputStream xml) throws IOException, WSBusinessException, XMLStreamException {
		ByteArrayIfExceedFileOutputStream out = new ByteArrayIfExceedFileOutputStream();
		deduplicate(xml, out);
		return out.getData();
	}

	/**
	 * Ze vstupniho XML dokumentu odstrani zdvojene elementy.
	 *
	 * @param xml
	 * @param out
	 * @throws IOException
	 * @throws WSBusinessException
	 * @throws XMLStreamException
	 */
	public static void deduplicate(InputStream xml, OutputStream out) throws IOException, WSBusinessException, XMLStreamException {
		XMLStreamReaderWrapperImpl reader = new XMLStreamReaderWrapperImpl(xml);
		// The root must be one of the two accepted names; anything else fails with
		// WSBusinessException before any output is written.
		String tagName = reader.getTagStartName();
		if (!"talretro".equals(tagName) && !"flexibee".equals(tagName)) {
			throw new WSBusinessException("Kořenový element musí být 'talretro' nebo 'flexibee'");
		}
		XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
		writer.writeStartDocument();
		writer.writeStartElement(tagName);

		// Root attributes are copied unchanged, so the output root matches the input root.
		Map<String, String> attrs = reader.getAttributes();
		for (Entry<String, String> entry : attrs.entrySet()) {
			writer.writeAttribute(entry.getKey(), entry.getValue());
		}

		// Seen ids are kept per record tag name, so equal ids under different tags don't clash.
		Map<String, Set<String>> ids = new HashMap<String, Set<String>>();

		while ((tagName = reader.findTagStart()) != null) {
			Document dom = reader.toDOM();
			if (!ids.containsKey(tagName)) {
				ids.put(tagName, new HashSet<String>());
			}
			Set<String> tagIds = ids.get(tagName);
			boolean export = true;
			// Every id element at any depth inside the record counts, not only a direct child.
			NodeList list = dom.getElementsByTagName("id");
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				String id = node.getTextContent();
				// Ids are registered as they are checked, so a dropped record keeps the ids it
				// registered before the hit. For example, {A,B} is kept; then {C,A} adds C, hits A
				// and is dropped; a later record with id C is then dropped too.
				if (tagIds.contains(id)) {
					export = false;
					break;
				} else {
					tagIds.add(id);
				}
			}
			// A record with no id elements is always kept.
			if (export) {
				writeDomToXmlStreamWriter(dom.getDocumentElement(), writer);
			}
		}
		// XMLStreamWriter.close does not close the underlying stream, so out stays open and
		// belongs to the caller.
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.close();
		reader.close();
	}

	/**
	 * Rozdeli import do vice souboru
	 *
	 * @param xml
	 * @param fileName
	 * @param splitSize
	 * @throws IOException
	 * @throws WSBusinessException
	 * @throws XMLStreamException
	 */
	public static void split(InputStream xml, String fileName, int splitSize) throws IOException, WSBusinessException, XMLStreamException {
		// the parts and the config go beside the named file, named after its file name alone
		File file = new File(fileName);
		// Splits at depth 1, that is the direct children of the root, and always writes the config
		// file.
		split(xml, file.getParent(), file.getName(), splitSize, true, 1);
	}

	/**
	 * Rozdeli import do vice souboru
	 *
	 * @param xml
	 * @param path
	 * @param fileName
	 * @param splitSize
	 * @param makeConfig
	 * @param splitDepth
	 * @throws IOException
	 * @throws WSBusinessException
	 * @throws XMLStreamException
	 */
	public static void split(InputStream xml, String path, String fileName, int splitSize, boolean makeConfig, int splitDepth) throws IOException, WSBusinessException, XMLStreamException {
		XMLStreamReaderWrapperImpl reader = new XMLStreamReaderWrapperImpl(xml);
		if (makeConfig) {
			// A null path makes the name relative, so the file lands in the working directory.
			String filePath = (path != null ? path + File.separator : "");
			filePath = filePath + String.format("config-%s.xml", fileName);
			// The template's brace placeholders are left for the user to fill in. Its mask matches
			// every part file this split produces, since each part name starts with fileName and
			// ends in .xml.
			FileWriter header = new FileWriter(filePath);
			header.write(
					"<config>\n"
					+ "    <username>{{USER}}</username>\n"
					+ "    <password>{{PASSWORD}}</password>\n"
					+ "    <company>{{COMPANY}}</company>\n\n"
					+ "    <host>{{SERVER}}</host>\n"
					+ "    <port>5434</port>\n"
					+ "    <renameSuffix>-loaded</renameSuffix>\n\n"
					+ "        <action>\n"
					+ "            <url>/{{URL}}.xml</url>\n"
					+ "            <contentType>text/xml</contentType>\n"
					+ "            <mask>" + fileName + ".*\\.xml</mask>\n"
					+ "        </action>\n"
					+ "</config>");
			header.close();
		}

		// Ordered map from each open ancestor tag to its attributes. Insertion order is
		// outer-to-inner, which splitElement relies on to reopen the ancestors at the top of each
		// part and close the same number at the end.
		Map<String, Map<String, String>> tagNames = new LinkedHashMap<String, Map<String, String>>();
		String actName = reader.getTagStartName();
		tagNames.put(actName, reader.getAttributes());
		// Descends splitDepth-1 further start tags; with splitDepth 2, for example, the children
		// of the root's first child are split rather than the children of the root.
		for (int i = 0; i < (splitDepth - 1); i++) {
			actName = reader.findTagStart();
			tagNames.put(actName, reader.getAttributes());
		}
		// count runs across all splitElement calls, so part file names keep increasing over
		// sibling containers.
		int count = 0;
		do {
			count = splitElement(path, fileName, reader, splitSize, count, tagNames);
			reader.finishNode();
			// The finished deepest container is swapped for its next sibling while the ancestors
			// stay the same; the loop ends when findTagStart returns null.
			tagNames.remove(actName);
			actName = reader.findTagStart();
			if (actName != null) tagNames.put(actName, reader.getAttributes());
		} while (actName != null);
		reader.close();
	}

	/**
	 * Writes the records read from the reader into part files of at most splitSize records each,
	 * and returns the updated count.
	 */
	private static int splitElement(String path, String fileName, XMLStreamReaderWrapperImpl reader, int splitSize, int count, Map<String, Map<String, String>> tagNames) throws WSBusinessException, XMLStreamException, IOException {
		XMLStreamWriter writer = null;
		FileOutputStream out = null;
		// Forces a new file at the start of every call, so records of different containers never
		// share a file even when count is not a multiple of splitSize.
		boolean createNewFile = true;
		while (reader.findTagStart() != null) {
			Document dom = reader.toDOM();

			// splitSize must be positive, because with zero the modulo throws ArithmeticException
			// once a second record arrives. With splitSize 100 and count starting at 0, records 0
			// to 99 go to name-000000.xml and record 100 opens name-000100.xml.
			if (createNewFile || count % splitSize == 0) {
				createNewFile = false;
				if (writer != null) {
					// One end element per reopened ancestor closes the finished part before the
					// next one is opened.
					int max = tagNames.size();
					for (int i = 0; i < max; i++) {
						writer.writeEndElement();
					}
					writer.writeEndDocument();
					writer.close();
					out.close();
					writer = null;
					out = null;
				}
				String filePath = (path != null ? path + File.separator : "");
				filePath = filePath + String.format("%s-%06d.xml", fileName, count);
				out = new FileOutputStream(filePath);
				writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
				writer.writeStartDocument();
				for (String tagName : tagNames.keySet()) {
					writer.writeStartElement(tagName);
					for (Entry<String, String> entry : tagNames.get(tagName).entrySet()) {
						writer.writeAttribute(entry.getKey(), entry.getValue());
					}
				}
			}
			writeDomToXmlStreamWriter(dom.getDocumentElement(), writer);
			count++;
		}
		// A container with no records leaves writer null, so no file is created and count is
		// returned unchanged.
		if (writer != null) {
			int max = tagNames.size();
			for (int i = 0; i < max; i++) {
				writer.writeEndElement();
			}
			writer.writeEndDocument();
			writer.close();
			out.close();
			writer = null;
			out = null;
		}
		return count;
	}

	/**
	 * podle definice typu formatu a druhu evidence vraci soubor
	 * pro transformaci
	 *
	 * @param isInput
	 * @param origFormat
	 * @param evidenceType
	 * @return
	 */
	public static InputStream resolveFormatFile(boolean isInput, String origFormat, EvidenceType evidenceType) {
		// nejprve se podiva zda format obsahuje subformat
		String format = origFormat;
		String subformat = "";
		// A slash splits first, and only without a slash does a hyphen split. Only the first
		// occurrence counts: 'a-b-c' gives format 'a' and subformat '-b-c'.
		int pos = format.indexOf("/");
		if (pos != -1) {
			subformat = "-" + format.substring(pos+1);
			format = format.substring(0, pos);
		} else {
			pos = format.indexOf("-");
			if (pos != -1) {
				subformat = "-" + format.substring(pos+1);
				format = format.substring(0, pos);
			}
		}
		
		// Example: format 'csv/excel' as input, with an evidence type whose path is 'p', gives
		// '/xslt/csv/p-excel-in.xslt'.
		String fileName = "/xslt/" + format + "/" + evidenceType.getPath() + subformat + "-" + (isInput ? "in" : "out") + ".xslt";
		InputStream xslin = XSLTool.class.getResourceAsStream(fileName);
		if (xslin == null) {
			// zkusi se adresar _all
			fileName = "/xslt/_all/" + origFormat + "-" + (isInput ? "in" : "out") + ".xslt";
			xslin = XSLTool.class.getResourceAsStream(fileName);
		}
		return xslin;
	}


	/**
	 * Zpracuje vstupni nebo vystupni formatovaci soubor pro
	 * prevody z formatu na FlexiBee XML a naopak
	 *
	 * @param xml
	 * @param isInput
	 * @param format
	 * @param evidenceType
	 * @param args
	 * @return
	 * @throws java.io.IOException
	 * @throws cz.talretro.service.WSBusinessException
	 */
	public static InputStream convert(InputStream xml, boolean isInput, String format, EvidenceType evidenceType, Map<String, String> args) throws IOException, WSBusinessException {
		try {
			params.set(args);
			InputStream xslin = resolveFormatFile(isInput, format, evidenceType);
			// A missing stylesheet becomes WSBusinessException naming the requested format, while
			// transformation errors become IOException carrying the format in the message.
			if (xslin == null) {
				throw new WSBusinessException("Neznámý formát '" + format + "' pro XSL transformaci.");
			}
			return convert(xml, xslin, args);
		} catch (TransformerException ex) {
			throw new IOException("XSL '" + format + "': " + ex.getLocalizedMessage(), ex);
		} finally {
			params.remove();
		}
	}

	
	/**
	 * Zpracuje vstupni XML uzivatelskou XSL transformaci predanou jako text
	 *
	 * @param xml
	 * @param isInput
	 * @param transformace
	 * @param evidenceType
	 * @param args
	 * @return
	 * @throws java.io.IOException
	 * @throws cz.talretro.service.WSBusinessException
	 */
	public static InputStream convertWithUserXslt(InputStream xml, boolean isInput, String transformace, EvidenceType evidenceType, Map<String, String> args) throws IOException, WSBusinessException {
		ByteArrayInputStream bais = null;
		try {
			params.set(args);
			// The stylesheet text is encoded with the platform default charset before it is handed
			// to convert, which also closes the xml stream.
			bais = new ByteArrayInputStream(
				   transformace.getBytes());
			return convert(xml, bais, args);
		} catch (TransformerException ex) {
			throw new IOException("XSL : " + ex.getLocalizedMessage(), ex);
		} finally {
			params.remove();
			if (bais != null) bais.close();
		}
	}
}
