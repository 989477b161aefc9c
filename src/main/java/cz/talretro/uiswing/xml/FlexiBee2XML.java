package cz.talretro.uiswing.xml;

import cz.talretro.io.ByteArrayIfExceedFileOutputStream;
import cz.talretro.stapler.export.XMLDataWriter;
import cz.talretro.stapler.export.xml2csv.CSV2XML;
import cz.talretro.stapler.export.xml2csv.CSV2XMLImpl;
import cz.talretro.stapler.export.xml2csv.XML2CSV;
import cz.talretro.stapler.export.xml2csv.XML2CSVImpl;
import cz.talretro.stapler.export.xml2dbf.DBF2XML;
import cz.talretro.stapler.export.xml2dbf.DBF2XMLImpl;
import cz.talretro.stapler.export.xml2dbf.XML2DBF;
import cz.talretro.stapler.export.xml2dbf.XML2DBFImpl;
import cz.talretro.stapler.export.xml2xls.XLS2XML;
import cz.talretro.stapler.export.xml2xls.XLS2XMLImpl;
import cz.talretro.stapler.export.xml2xls.XML2XLS;
import cz.talretro.stapler.export.xml2xls.XML2XLSImpl;
import cz.talretro.util.WSXMLLoader;
import cz.talretro.util.WSXMLUncorrectException;
import cz.talretro.xml.XSLTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONTokener;
import org.json.XML;

/**
 * Save and load XML for any type of file format.
 * 
 */
public class FlexiBee2XML {

	/**
	 * Load CSV file and convert it to a XML used in flexibee.
	 * 
	 * @param in
	 *            InputStream to read a CVS file
	 * @param delimeter
	 *            delimeter used in CSV or null for the default delimeter.
	 * @param encoding
	 *            character encoding for reading data from CSV file
	 * @param tagName
	 *            use name of roor element as result
	 * @param useHeader
	 *            if true then headers of file are used as tag elements
	 * @return xml content
	 * @throws XMLStreamException
	 *             error occurred during parsing CSV file
	 * @throws IOException
	 *             error occurred during reading CSV file
	 */
	public static InputStream loadCSV(InputStream in, String delimeter, String encoding, String tagName,
			boolean useHeader) throws XMLStreamException, IOException {

		CSV2XML csv2xml = new CSV2XMLImpl(tagName);
		// Only the first character of the delimiter is used; null or empty keeps the converter's
		// default.
		if (delimeter != null && delimeter.length() > 0) {
			csv2xml.setDelimeter(delimeter.charAt(0));
		}
		// An empty encoding counts as not given, unlike writeCSV, which passes an empty string on.
		if (encoding != null && !encoding.isEmpty()) {
			csv2xml.setEncoding(encoding);
		}
		csv2xml.setUseHeader(useHeader);
		ByteArrayIfExceedFileOutputStream out = new ByteArrayIfExceedFileOutputStream();
		// The XML is always written as UTF-8 whatever the CSV encoding was.
		XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
		csv2xml.readCsv(in, new XMLDataWriter(xmlWriter, null, null));
		// The result is read back from the buffer, which may have spilled to a file, so the whole
		// output is produced before the caller reads anything.
		return out.getData();
	}

	/**
	 * Save XML file to a CSV format.
	 * 
	 * @param content
	 *            InputStream to read a XML file used in flexibee
	 * @param delimeter
	 *            delimeter used in CSV or null for the default delimeter.
	 * @param encoding
	 *            character encoding for writing data to CSV file
	 * @param out
	 *            OutputStream to write CSV data
	 * @throws XMLStreamException
	 *             error occurred during writing CSV file
	 * @throws IOException
	 *             error occurred during reading or writing data
	 * @throws WSXMLUncorrectException
	 *             error occurred during transfer XML to java code
	 */
	public static void writeCSV(InputStream content, String delimeter, String encoding, OutputStream out)
			throws XMLStreamException, IOException, WSXMLUncorrectException {

		XML2CSV xml2csv = new XML2CSVImpl(false);
		if (delimeter != null && delimeter.length() > 0) {
			xml2csv.setDelimeter(delimeter.charAt(0));
		}
		// Only null is skipped here; an empty string reaches setEncoding.
		if (encoding != null) {
			xml2csv.setEncoding(encoding);
		}

		// The whole input is parsed into a DOM first, so memory grows with the size of the XML.
		xml2csv.writeCsv(WSXMLLoader.getDOM(content).getDocumentElement(), new PrintStream(out));
	}

	/**
	 * load DBF file
	 */
	public static InputStream loadDBF(InputStream in, String encoding, String tagName)
			throws XMLStreamException, IOException {
		// Same as the four-argument form without a memo stream.
		return loadDBF(in, null, encoding, tagName);
	}

	/**
	 * load DBF file
	 */
	public static InputStream loadDBF(InputStream in, InputStream memoIn, String encoding, String tagName)
			throws XMLStreamException, IOException {

		DBF2XML dbf2xml = new DBF2XMLImpl(tagName);
		if (encoding != null && !encoding.isEmpty()) {
			dbf2xml.setEncoding(encoding);
		}
		ByteArrayIfExceedFileOutputStream out = new ByteArrayIfExceedFileOutputStream();
		XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
		// memoIn may be null when no memo file goes with the DBF.
		dbf2xml.readDbf(in, memoIn, new XMLDataWriter(xmlWriter, null, null));
		return out.getData();
	}

	/**
	 * load XLS file
	 */
	public static InputStream loadXLS(InputStream in, String tagName, boolean useHeader, boolean xlsx)
			throws XMLStreamException, IOException {

		// The xlsx flag picks the newer workbook format over the older XLS one.
		XLS2XML xls2xml = new XLS2XMLImpl(tagName, xlsx);
		ByteArrayIfExceedFileOutputStream out = new ByteArrayIfExceedFileOutputStream();
		XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "utf-8");
		// Set before read so the first row is already handled as a header.
		xls2xml.setUseHeader(useHeader);
		xls2xml.read(in, new XMLDataWriter(xmlWriter, null, null));
		return out.getData();
	}

	/**
	 * load JSON file and convert it to XML
	 */
	public static byte[] loadJSON(InputStream in) throws JSONException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		IOUtils.copy(in, os);
		// The caller's stream is closed here once it is fully read.
		in.close();
		// The JSON input is always decoded as UTF-8.
		String str = new String(os.toByteArray(), "utf-8");

		JSONTokener tok = new JSONTokener(str);
		Object o = tok.nextValue();
		// XML.toString on a top-level JSON object adds no enclosing root element, so the output
		// may hold several top-level elements.
		String res = XML.toString(o);
		// The XML is UTF-8, as the other loaders write it.
		return res.getBytes("utf-8");
	}

	/**
	 * Save XML file to a DBF format.
	 * 
	 * @param content
	 *            InputStream to read a XML file used in flexibee
	 * @param encoding
	 *            character encoding for writing data to DBF file
	 * @param out
	 *            OutputStream to write DBF data
	 * @throws XMLStreamException
	 *             error occurred during writing DBF file
	 * @throws IOException
	 *             error occurred during reading or writing data
	 * @throws WSXMLUncorrectException
	 *             error occurred during transfer XML to java code
	 */
	public static void writeDBF(InputStream content, String encoding, OutputStream out) throws XMLStreamException,
			IOException, WSXMLUncorrectException {

		XML2DBF xml2dbf = new XML2DBFImpl();
		if (encoding != null) {
			xml2dbf.setEncoding(encoding);
		}
		xml2dbf.writeDbf(WSXMLLoader.getDOM(content).getDocumentElement(), out);
	}

	/**
	 * Save XML file to a XLS format.
	 * 
	 * @param content
	 *            InputStream to read a XML file used in flexibee
	 * @param out
	 *            OutputStream to write XLS data
	 * @param useHeader
	 *            if true then a header row is written
	 * @param xlsx
	 *            if true then the XLSX format is used
	 * @throws XMLStreamException
	 *             error occurred during writing XLS file
	 * @throws IOException
	 *             error occurred during reading or writing data
	 * @throws WSXMLUncorrectException
	 *             error occurred during transfer XML to java code
	 */
	public static void writeXLS(InputStream content, OutputStream out, boolean useHeader, boolean xlsx)
			throws XMLStreamException, IOException, WSXMLUncorrectException {

		XML2XLS xml2xls = new XML2XLSImpl(xlsx);
		xml2xls.setUseHeader(useHeader);
		xml2xls.write(WSXMLLoader.getDOM(content).getDocumentElement(), out);

	}

	/**
	 * Load XML used in FlexiBee from a stream.
	 * 
	 * @param in
	 *            input stream of XML
	 * @return content of the stream
	 * @throws IOException
	 */
	public static byte[] loadXML(InputStream in) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		IOUtils.copy(in, os);
		// Closes the caller's stream after copying; the caller must not read it again.
		in.close();
		return os.toByteArray();
	}

	/**
	 * Parsing of XSLT arguments is not supported; always returns null.
	 */
	public static Map<String, String> parseXmlArgs(String args) {
		// Callers must accept null; applyXslt passes args on unchanged.
		return null;
	}

	/**
	 * Apply XSL transformation to XML content.
	 * 
	 * @param content
	 *            input stream of XML
	 * @param xsl
	 *            input stream of XSL
	 * @param args
	 *            transformation parameters
	 * @return transformed content
	 * @throws IOException
	 */
	public static InputStream applyXslt(InputStream content, InputStream xsl, Map<String, String> args)
			throws IOException {

		try {
			return XSLTool.convert(content, xsl, args);

		} catch (TransformerException e) {
			// Transformation errors are wrapped so callers deal with IOException only.
			throw new IOException(e);
		}
	}

	/**
	 * Sets the locale and the Swing look and feel before arguments are parsed, so every dialog
	 * opened later uses them.
	 */
	public static void main(String[] args) throws IOException, WSXMLUncorrectException, XMLStreamException {
		// Set default locale
		Locale.setDefault(new Locale("cs", "CZ"));
		// Look and Feel detection
		String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
		// The replacement is tried only when the system default is Metal: GTK first, then the
		// SwingX Nimbus, then the JDK Nimbus; if none loads, Metal stays.
		if (lookAndFeel.equals(MetalLookAndFeel.class.getName())) {
			try {
				String look = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
				Class.forName(look);
				lookAndFeel = look;
			} catch (ClassNotFoundException e) {
				try {
					String look = "org.jdesktop.swingx.plaf.nimbus.NimbusLookAndFeel";
					Class.forName(look);
					lookAndFeel = look;
				} catch (ClassNotFoundException e1) {
					try {
						String look = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
						Class.forName(look);
						lookAndFeel = look;
					} catch (ClassNotFoundException ignored) {
					}
				}
			}
		}

		// Failing to set the look and feel is only logged, and startup goes on.
		if (lookAndFeel != null) {
			try {
				UIManager.setLookAndFeel(lookAndFeel);
			} catch (UnsupportedLookAndFeelException exc) {
				System.err.println("Unsupported Look and Feel Error:" + exc);
			} catch (IllegalAccessException exc) {
				System.err.println("IllegalAccessException Error:" + exc);
			} catch (ClassNotFoundException exc) {
				System.err.println("ClassNotFoundException Error:" + exc);
			} catch (InstantiationException exc) {
				System.err.println("InstantiateException Error:" + exc);
			}
		}

		// process command line arguments
		CommandLineParser.createParser(args);
	}

}
