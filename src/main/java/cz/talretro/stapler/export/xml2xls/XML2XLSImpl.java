/*
 * Writes a DOM element's repeated child elements as rows of one spreadsheet sheet through Apache
 * POI. write walks the root's children, writeRowInNodeMode flattens each row element into a
 * name-to-text map, and processRow records new names as columns in first-seen order and buffers
 * each row's values in that order. Only after all rows are buffered are cells created: an optional
 * header row of the original names, then every value as a rich-text cell. Columns and rows live in
 * instance fields that nothing clears.
 */
package cz.talretro.stapler.export.xml2xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XML2XLSImpl implements XML2XLS {
	private boolean xlsx;
	
	public XML2XLSImpl(boolean xlsx) {
		this.xlsx=xlsx;
	}

	public boolean getUseHeader() {
		return useHeader;
	}

	public void setUseHeader(boolean useHeader) {
		this.useHeader = useHeader;
	}

	private boolean useHeader=true;
	/**
	 * Column order: original names in the order they were first seen across rows.
	 */
	private List<String> attrNames=new ArrayList<String>();
	private Map<String,String> attrNameByShortenedName=new HashMap<String,String>();
	/**
	 * A buffered row ends at the last column known when it was processed.
	 */
	private List<String[]> lines=new ArrayList<String[]>();
	
	public void processRow(Map<String,String> data) {
		for (Map.Entry<String, String> value : data.entrySet()) {
			if (!attrNames.contains(value.getKey())) {
				String name=value.getKey();
				int suffix=0;
				String suffixStr;
				while (attrNameByShortenedName.containsKey(name)) {
					suffix++;
					suffixStr=Integer.toString(suffix);
					name=name.substring(0, name.length()-suffixStr.length())+suffixStr;
				}
				attrNames.add(value.getKey());
				attrNameByShortenedName.put(name,value.getKey());
			}
		}
		ArrayList<String> line = new ArrayList<String>(attrNames.size()+data.size());
		for (String attr : attrNames) {
			// A name this row lacks yields null in its slot.
			String value=data.get(attrNameByShortenedName.get(attr)); 
			line.add(value);
		}
		lines.add(line.toArray(new String[line.size()]));
	}
	public void writeRowInNodeMode(final Element row) {
		final NodeList items = row.getChildNodes();
		final Map<String,String> data=new LinkedHashMap<String,String>();
		for (int j=0;j<items.getLength();j++) {
			final Node item=items.item(j);
			if (item.getNodeType()==Node.ELEMENT_NODE) {
				final String name = item.getNodeName();
				final NodeList children=item.getChildNodes();
				String value="";
				if (children.getLength()>0) {
					final Node node = children.item(0);
					value=node.getNodeValue();
				}
				data.put(name,value);
				final Node showAsAttr = item.getAttributes().getNamedItem("showAs");
				if (showAsAttr!=null) {
					// A showAs attribute adds its own column, name@showAs, placed right after the
					// element's column when both are new.
					data.put(name+"@showAs",showAsAttr.getNodeValue());
				}
			}
		}
		processRow(data);
	}
	
	public void write(Element rootElement, OutputStream out) throws IOException {
		NodeList nodeList = rootElement.getChildNodes();
		Workbook workbook;
		if (xlsx)
			workbook = new SXSSFWorkbook(100);
		else
			workbook = new HSSFWorkbook();
		
		Sheet sheet=workbook.createSheet();
		String nodeName=null;
		for (int i=0;i<nodeList.getLength();i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType()==Node.ELEMENT_NODE) {
				boolean process=false;
				if (nodeName==null) {
					nodeName=node.getNodeName();
					process=true;
				} else if (nodeName.equalsIgnoreCase(node.getNodeName())) {
					process=true;
				} 
				if (process) {
					writeRowInNodeMode((Element)node);
				}
			}
		}
		int rowNum=0;
		if (useHeader) {
			// The header row goes to row 0 and the data follows it.
			Row row = sheet.createRow(rowNum++);
			// Cells are filled from column 0 in attrNames order, so header and data cells line up.
			short pos=0;
			for (String name : attrNames) {
				Cell cell=row.createCell(pos++);
				cell.setCellValue(new HSSFRichTextString(name));
			}
		}
		for (String[] line : lines) {
			Row row = sheet.createRow(rowNum++);
			short pos=0;
			// Rows buffered before later columns appeared stop early, leaving those cells
			// uncreated.
			for (String value : line) {
				Cell cell=row.createCell(pos++);
				cell.setCellValue(new HSSFRichTextString(value));
			}
		}
		workbook.write(out);
 		out.flush();
		if (xlsx) {
			// the streaming workbook's temporary files
			((SXSSFWorkbook) workbook).dispose();
		}
	}
}
