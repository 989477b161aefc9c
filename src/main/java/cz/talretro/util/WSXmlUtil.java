package cz.talretro.util;

import cz.talretro.config.WSBundleable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class WSXmlUtil {

	private static final Logger LOG = Logger.getLogger(WSXmlUtil.class);
	
	/**
	 * Funkce převede xml Document dokument na InputStream.
	 * 
	 * @param document
	 *            nástroj pro práci s XML dokumentem
	 * @return InputStream obsahující obsah dokumentu
	 */
	public static InputStream getInputStreamForDocument(Document document) throws TransformerException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		Source xmlSource = new DOMSource(document);
		Result outputTarget = new StreamResult(outputStream);
		TransformerFactory.newInstance().newTransformer().transform(xmlSource, outputTarget);
		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	public static String writeXmlDocumentToString(Node document) throws Exception {

		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		StringWriter stringWriter = new StringWriter();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(stringWriter));
		return stringWriter.toString();
	}

	/**
	 * Funkce validní <code>xml_document</code> oproti <code>xsd_schema</code>
	 * 
	 * @param xml_document
	 *            Jednoduchý xml dokument
	 * @param xsd_schema
	 *            Schéma dokumentu xml
	 * @return true - validní xml; nevalidní xml vyhodí výjimku
	 */
	public static boolean validateXml(String xml_document, URL xsd_schema) throws Exception {

		// The text is read as characters, so the document's declared encoding does not apply.
		InputSource in = new InputSource(new StringReader(xml_document));
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// externí entity se nenačítají
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		Document xml_fromString = documentBuilder.parse(in);

		return validateXml(xml_fromString, xsd_schema);
	}

	/**
	 * Funkce validní <code>dom_document</code> oproti <code>xsd_schema</code>
	 * 
	 * @param dom_document
	 *            Procházecí xml dokument - výstup metody parse
	 *            DocumentBuilder.parse()
	 * @param xsd_schema
	 *            Schéma dokumentu xml
	 * @return true - validní xml; nevalidní xml vyhodí výjimku
	 */
	public static boolean validateXml(Document dom_document, URL xsd_schema) throws Exception {
		// The DOM is serialized back to bytes because the validator here is fed a StreamSource
		// rather than the DOM itself.
		InputStream is = getInputStreamForDocument(dom_document);
		Source xmlFile = new StreamSource(is);
		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// The schema is loaded and compiled from the URL on every call; nothing is cached between
		// validations.
		Schema schema = schemaFactory.newSchema(xsd_schema);
		Validator validator = schema.newValidator();
		// An invalid document makes validate throw, so this method either returns true or throws;
		// it never returns false.
		validator.validate(xmlFile);
		return true;
	}

	/**
	 * Vrací hodnotu výrazu <code>xpath</code> jako string
	 * 
	 * @param document
	 *            zdroj XML Document pro hledání
	 * @param xpath
	 *            string xPather výraz
	 * @return výsledek výrazu <code>xpath</code>
	 */
	public static String getXpathStringValue(Document document, String xpath) throws Exception {
		XPath xPath = XPathFactory.newInstance().newXPath();
		XPathExpression xPathExpression = xPath.compile(xpath);
		// With XPathConstants.STRING a path that matches nothing yields an empty string, not null.
		return (String) xPathExpression.evaluate(document, XPathConstants.STRING);
	}

	/**
	 * Čistá funkce bere jen jako <code>HttpResponse response</code> a z něj
	 * vytáhne uvnitř uloženou zprávu.
	 * 
	 * @param response
	 *            HttpResponse s návratem pro zpracování
	 * @return Zpráva z response
	 */
	public static String parseMessage(HttpResponse response) throws IOException {
		String responseEntity = EntityUtils.toString(response.getEntity());
		return parseMessage(responseEntity);
	}

	/**
	 * Čistá funkce bere jen jako <code>String responseEntity</code> a z něj
	 * vytáhne uvnitř uloženou zprávu.
	 * 
	 * @param responseEntity
	 *            response v XML
	 * @return Zpráva z response
	 */
	public static String parseMessage(String responseEntity) {
		// Plain text search, not XML parsing: only the first <message> and the first </message>
		// are used, and nested or attributed tags are not recognised.
		int messageBeginIndex = responseEntity.indexOf("<message>");
		if (messageBeginIndex != -1) {
			// Start index is moved past the tag; for "<a><message>hi</message></a>" it goes from 3
			// to 12, and the end index is 14, giving "hi".
			messageBeginIndex += "<message>".length();
		}
		int messageEndIndex = responseEntity.indexOf("</message>");

		String message = null;
		// Returns null when either tag is missing or the tags are out of order; an empty element
		// such as "<message></message>" also gives null because the indexes are equal.
		if (messageBeginIndex != -1 && messageEndIndex != -1 && messageEndIndex > messageBeginIndex) {
			message = responseEntity.substring(messageBeginIndex, messageEndIndex);
		}

		return message;
	}

	public static boolean isXml(final String toBe) {
		// Exact, case-sensitive prefix match: single quotes, "UTF-8", extra spaces or a leading
		// BOM all make this false, and null gives false.
		return StringUtils.startsWith(toBe, "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	}
	
	/**
	 * Maps known parser messages to localized texts by substring match; any other message is
	 * returned unchanged. A null message would throw here.
	 */
	public static String handleXmlStreamException(final javax.xml.stream.XMLStreamException ex, final WSBundleable bundle) {
		if(ex.getMessage().contains("Content is not allowed in prolog.")) {
			return bundle.getMessageTitle("xmlStreamExceptionContentIsNotAllowedInProlog",
					"Soubor neobsahuje validní XML.\n(Content is not allowed in prolog)");
		}
		
		if(ex.getMessage().contains("Invalid byte 1 of 1-byte UTF-8 sequence.")) {
			return bundle.getMessageTitle("xmlStreamExceptionInvalidByte1ofUTF8",
					"Importovaný soubor XML se pokoušíme načíst v kódování UTF-8, ale soubor\n"
					+"je pravděpodobně uložen v jiném kódování. Požádejte o soubor uložený\n"
					+"v kódování UTF-8 nebo jej v tomto kódování uložte sami.");
		}
		
		return ex.getMessage(); // neznámá chyba, vracíme originální zprávu
	}

    /**
     * Odstraní z textu řídicí znaky kromě tabulátoru, LF, CR a NEL.
     */
    public static String removeInvalidCharacters(final String inputStringXml) {
        if (null == inputStringXml) return null;

        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < inputStringXml.length(); i++) {
            final char c = inputStringXml.charAt(i);

            boolean shouldAdd = true; // většinu hodnot chceme přidat, proto defaultně true

            // isISOControl covers U+0000–U+001F and U+007F–U+009F, so DEL and the C1 range are
            // removed as well, apart from NEL.
            if (Character.isISOControl(c)) {
                shouldAdd = c == 9 || c == 10 || c == 13 || c == 0x85; // povolené řídicí znaky: tab, LF, CR, NEL
            }

            if (shouldAdd) {
                sb.append(c);
            }
        }

        return sb.toString();
    }
}
