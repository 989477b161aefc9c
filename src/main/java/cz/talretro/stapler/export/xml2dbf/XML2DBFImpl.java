/*
 * Turns a DOM element's repeated child elements into a DBF table through javadbf. writeDbf walks
 * the root's children, writeRowInNodeMode flattens each row element into a name-to-text map, and
 * processRow adds a character field for each new name and buffers the row in field order. Fields
 * and rows stay in instance fields that nothing clears. Records are added only after every row is
 * buffered, once the field widths are final.
 */
package cz.talretro.stapler.export.xml2dbf;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XML2DBFImpl implements XML2DBF {
	private String encoding="utf-8";
	private Set<String> attrNames=new HashSet<String>();
	private Map<String,String> attrNameByShortenedName=new HashMap<String,String>();
	/**
	 * Keyed by the shortened name; insertion order fixes the column order of the table.
	 */
	private Map<String,DBFField> attrs=new LinkedHashMap<String, DBFField>();
	/**
	 * Each buffered row holds only the fields known when it was processed, so earlier rows can be
	 * shorter than later ones.
	 */
	private List<String[]> lines=new ArrayList<String[]>();
	
	public void setEncoding(String encoding) {
		this.encoding=encoding;
	}
	
	public XML2DBFImpl() {
	}
	
	public void processRow(Map<String,String> data) {
		for (Map.Entry<String, String> value : data.entrySet()) {
			if (!attrNames.contains(value.getKey())) {
				DBFField field = new DBFField();
				String name=value.getKey();
				// DBF field names are limited to 10 characters; collisions get a numeric suffix
				if (name.length()>10) name=name.substring(0, 10);
				int suffix=0;
				String suffixStr;
				while (attrNameByShortenedName.containsKey(name)) {
					suffix++;
					suffixStr=Integer.toString(suffix);
					// The suffix overwrites the name's last characters so the length stays the
					// same: "customerName1" and "customerName2" both cut to "customerNa", and the
					// second becomes "customerN1".
					name=name.substring(0, name.length()-suffixStr.length())+suffixStr;
				}
				field.setName(name);
				field.setDataType(DBFField.FIELD_TYPE_C);
		 	    attrs.put(name, field );
				attrNames.add(value.getKey());
				attrNameByShortenedName.put(name,value.getKey());
			}
		}
		ArrayList<String> line = new ArrayList<String>(attrs.size()+data.size());
		for (DBFField attr : attrs.values()) {
			// Maps the field back to its original XML name; a row without that name yields null.
			String value=data.get(attrNameByShortenedName.get(attr.getName())); 
			if (value!=null) try {
				// Field width grows to the longest encoded byte length seen, capped at 255.
				// Multibyte characters count per byte, so "č" in utf-8 counts 2.
				// With no encoding set, the writer keeps javadbf's own default, 8859_1.
				int s=Math.min(255,value.getBytes(encoding!=null ? encoding : "8859_1").length);
				if (s>attrs.get(attr.getName()).getFieldLength()) attrs.get(attr.getName()).setFieldLength(s);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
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
					// The attribute becomes a column of its own, so a price element with showAs x
					// and text 5 gives price=5 and price@showAs=x.
					data.put(name+"@showAs",showAsAttr.getNodeValue());
				}
			}
		}
		processRow(data);
	}
	
	public void writeDbf(Element rootElement, OutputStream out) throws IOException {
		NodeList nodeList = rootElement.getChildNodes();
		DBFWriter dbfWriter = new DBFWriter();
		if (encoding!=null) dbfWriter.setCharactersetName(encoding);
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
		if (attrs.isEmpty()) return;
		dbfWriter.setFields(attrs.values().toArray(new DBFField[0]));
		final int size = attrs.size();
		for (String[] line : lines) {
			// Pads rows buffered before later fields appeared with nulls up to the full field
			// count.
			Object[] data = Arrays.copyOf(line, size);
 		    dbfWriter.addRecord(data);
		}
 		dbfWriter.write(out);
 		out.flush();
	}
}
