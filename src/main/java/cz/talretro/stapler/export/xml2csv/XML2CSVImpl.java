/*
 * Turns the repeated row elements under a DOM root into CSV. writeCsv selects the rows and reads
 * each one's fields from either attributes or child elements. It hands them to processRow, which
 * grows a shared column list and stores a row array. Only after every row is collected does
 * CsvWriter write the header and all data. The attrs and lines fields are never cleared, so they
 * hold everything gathered since construction.
 */
package cz.talretro.stapler.export.xml2csv;

import com.csvreader.CsvWriter;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XML2CSVImpl implements XML2CSV {

	public XML2CSVImpl(boolean useAttrMode) {
		this.attrMode = useAttrMode;
	}

	private String encoding = "utf-8";

	private Character delimeter;

	private boolean attrMode = true;

	private boolean useHeader = true;

	/**
	 * Column names in first-seen order across all rows; lines holds the stored rows.
	 */
	private List<String> attrs = new ArrayList<String>();
	private List<String[]> lines = new ArrayList<String[]>();

	@Override
	public void setDelimeter(char ch) {
		this.delimeter = ch;
	}

	@Override
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void setUseHeader(boolean useHeader) {
		this.useHeader = useHeader;
	}

	/**
	 * Adds unseen keys to attrs, then builds the row in attrs order, with null where the row lacks
	 * a column. Each row keeps the width attrs had when it was stored: after {a,b} and then {b,c},
	 * attrs is [a,b,c], the first line is [a,b] and the second is [null,b,c].
	 */
	public void processRow(Map<String, String> data) {
		for (Map.Entry<String, String> value : data.entrySet()) {
			if (!attrs.contains(value.getKey())) {
				attrs.add(value.getKey());
			}
		}

		ArrayList<String> line = new ArrayList<String>(attrs.size() + data.size());
		for (String attr : attrs) {
			line.add(data.get(attr));
		}

		lines.add(line.toArray(new String[line.size()]));
	}

	public void writeRowInNodeMode(Element row) {
		NodeList items = row.getChildNodes();
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (int j = 0; j < items.getLength(); j++) {
			Node item = items.item(j);
			if (item.getNodeType() == Node.ELEMENT_NODE) {
				String name = item.getNodeName();

				NodeList children = item.getChildNodes();
				// The value is the first child's node value, so an element with no children gives
				// an empty string.
				String value = "";

				if (children.getLength() > 0) {
					Node node = children.item(0);
					value = node.getNodeValue();
				}

				data.put(name, value);
                // A showAs attribute becomes an extra column named after the element with @showAs
                // appended.
                Node showAsAttr = item.getAttributes().getNamedItem("showAs");

                if (showAsAttr != null) {
                    data.put(name + "@showAs", showAsAttr.getNodeValue());
                }
			}
		}
		processRow(data);
	}

	public void writeRowInAttrMode(Element row) {
		NamedNodeMap items = row.getAttributes();
		Map<String, String> data = new LinkedHashMap<String, String>();
		for (int j = 0; j < items.getLength(); j++) {
			Node item = items.item(j);
			if (item.getNodeType() == Node.ATTRIBUTE_NODE) {
				String name = item.getNodeName();

				NodeList children = item.getChildNodes();
				String value = "";

				if (children.getLength() > 0) {
					Node node = children.item(0);
					value = node.getNodeValue();
				}

				data.put(name, value);
			}
		}
		this.processRow(data);
	}

	@Override
	public void writeCsv(Element rootElement, PrintStream out) throws IOException {
		NodeList nodeList = rootElement.getChildNodes();
		CsvWriter csvWriter = new CsvWriter(out, ',', Charset.forName(encoding));
		csvWriter.setUseTextQualifier(true);
		if (delimeter != null) {
			csvWriter.setDelimiter(delimeter);
		}

		csvWriter.setTextQualifier('"');
		csvWriter.setForceQualifier(true);

		String nodeName = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {

				boolean process = false;

				// The first element child fixes the row name; later children are processed only if
				// their name matches it, ignoring case, so other elements are skipped.
				if (nodeName == null) {
					nodeName = node.getNodeName();
					process = true;
				} else if (nodeName.equalsIgnoreCase(node.getNodeName())) {
					process = true;
				}

				if (process) {
					if (attrMode) {
						writeRowInAttrMode((Element) node);
					} else {
						writeRowInNodeMode((Element) node);
					}
				}
			}
		}

		// The header is written after the pass because only then does attrs hold every column.
		if (useHeader) {
			csvWriter.writeRecord(attrs.toArray(new String[attrs.size()]));
		}

		for (String[] line : lines) {
			csvWriter.writeRecord(line);
		}

		csvWriter.close();
	}

}
