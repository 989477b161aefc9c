/*
 * Checks that XmlElementHelper finds, counts and appends the direct child elements of a DOM
 * element. It also checks that the same lookups work on the element ApiHelper.createElement
 * returns once the CX_API flag is on: Czech names from a Dictionary then find the English tags.
 * The @After method turns the flag off again.
 */
package cz.talretro.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cz.talretro.api.ApiHelper;
import cz.talretro.service.WSBusinessException;
import cz.talretro.util.xml.cx.CxElement;
import cz.talretro.vo.Dictionary;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * XmlElementHelper over plain elements and over the cx elements, which show English XML under the
 * Czech names of a dictionary.
 */
public class XmlElementHelperTest {

	/**
	 * Runs after each test so that a test which turns CX_API on leaves no cx elements behind for
	 * later tests.
	 */
	@After
	public void classicApi() {
		ApiHelper.CX_API.set(false);
	}

	/**
	 * Parses the UTF-8 bytes of the string with default factory settings and returns the
	 * document's root element.
	 */
	static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	public void findsAndAddsDirectChildren() throws Exception {
		// The root holds a text node and three elements (kod, x, kod), and a further kod sits
		// inside x.
		XmlElementHelper helper = new XmlElementHelper(parse("<cenik>text<kod>A</kod><x><kod>B</kod></x><kod>C</kod></cenik>"));
		assertEquals("A", helper.getFirstChildElementByTagName("kod").getTextContent());
		// The result is two, not three, because the kod nested under x is not a direct child; the
		// next line shows the text node is skipped.
		assertEquals(2, helper.getChildElementsByTagName("kod").size());
		assertEquals(3, helper.getChildElements().size());
		assertNull(helper.getFirstChildElementByTagName("nazev"));
		helper.appendChild("nazev", "Rohlík");
		assertTrue(helper.hasChild("nazev"));
		// Index 3 shows the appended element follows the three existing children.
		assertEquals("nazev", helper.getChildElements().get(3).getTagName());
	}

	@Test
	public void cxElementsShowTheCzechNames() throws Exception {
		// throwUnknownTextException is overridden to do nothing.
		Dictionary dictionary = new Dictionary() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void throwUnknownTextException(String text) throws WSBusinessException {
			}
		};
		dictionary.insert("kod", "code");
		dictionary.insert("polozky", "items");
		Element root = parse("<price-list><code>A</code><items><code>B</code></items><note>n</note></price-list>");
		// While CX_API is still false, createElement returns an element that is not a CxElement.
		assertFalse(ApiHelper.createElement(root, dictionary) instanceof CxElement);
		ApiHelper.CX_API.set(true);
		Element cx = ApiHelper.createElement(root, dictionary);
		XmlElementHelper helper = new XmlElementHelper(cx);
		assertEquals("A", helper.getFirstChildElementByTagName("kod").getTextContent());
		Element items = helper.getFirstChildElementByTagName("polozky");
		assertEquals("B", new XmlElementHelper(items).getFirstChildElement().getTextContent());
		// The note element has no dictionary entry, so it keeps its English name.
		assertEquals("note", helper.getChildElements().get(2).getTagName());
		// Unlike the helper, getElementsByTagName also searches descendants, so it counts the code
		// element at the top and the one inside items.
		assertEquals(2, cx.getElementsByTagName("kod").getLength());
		assertTrue(ApiHelper.isElementInParent(cx.getFirstChild(), root));
	}
}
