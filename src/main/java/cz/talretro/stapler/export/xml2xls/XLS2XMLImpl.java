/*
 * Reads the first sheet of an xls or xlsx workbook with Apache POI and replays it into a
 * DataWriter as an object holding one tagName object per row. When useHeader is set, the first row
 * supplies the value names; other columns get generated names c0, c1 and so on, from one counter
 * shared with blank header cells. Each cell becomes text by its type, and empty values, formula
 * cells and columns whose name contains "@" are left out. main runs one conversion between fixed
 * local files.
 */
package cz.talretro.stapler.export.xml2xls;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.stapler.export.XMLDataWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLS2XMLImpl implements XLS2XML {
	private String tagName;
	private boolean useHeader=true;
	/**
	 * Picks the XSSF reader for xlsx, otherwise HSSF.
	 */
	private boolean xlsx;
	
	public XLS2XMLImpl(String tagName, boolean xlsx) {
		this.tagName=tagName;
		this.xlsx=xlsx;
	}
	public boolean getUseHeader() {
		return useHeader;
	}

	public void setUseHeader(boolean useHeader) {
		this.useHeader = useHeader;
	}
	
	/**
	 * Only the first sheet is read. Output is a "talretro" object holding an array of tagName
	 * objects, one per data row. Any failure, including a bad workbook, surfaces as IOException.
	 */
	public void read(InputStream in, DataWriter writer)  throws IOException {
		try {
			Workbook workbook;
			if (xlsx)
				workbook = new XSSFWorkbook(in);
			else
				workbook = new HSSFWorkbook(in);
			
			Sheet sheet = workbook.getSheetAt(0);
			writer.startObject("talretro");
			writer.writeAttribute("version","1.0");
			writer.startArray(null,tagName);
			List<String> headerNames=new ArrayList<String>();
			@SuppressWarnings("unchecked")
			Iterator<Row> iter = sheet.iterator();
			int unknownNames=0;
			if (useHeader) {
				// With useHeader set, the first row is consumed as names; an empty sheet throws
				// here. A number gives its text, a missing or blank cell a generated name.
				Row row = iter.next();
				// POI gives one past the last cell index, or -1 for a row without cells, so the
				// loop covers every column up to the last one.
				int lastCell=row.getLastCellNum();
				for (int i=0;i<lastCell;i++) { 
					Cell cell = row.getCell(i);
					String header = new DataFormatter().formatCellValue(cell).trim();
					if (header.isEmpty()) header="c"+(unknownNames++);
					header=header.replace("&", "-");
					header=header.replace(" ", "-");
					header=header.replace("/", "-");
					// Collapses hyphen runs, so "Price / Unit" becomes "Price---Unit" and then
					// "Price-Unit".
					header=header.replaceAll("(\\-+)", "-");
					headerNames.add(header);
				}
			}
			while( iter.hasNext() ) {
				Row row = iter.next();
				writer.startObject(tagName);
				int lastCell=row.getLastCellNum();
				for (int i=0;i<lastCell;i++) { 
					Cell cell = row.getCell(i);
					String value = null;

                    if (cell != null) {

                        int type = cell.getCellType();

                        if (type == Cell.CELL_TYPE_BOOLEAN) {
                            value = cell.getBooleanCellValue() ? "true" : "false";
                        } else if (type == Cell.CELL_TYPE_BLANK) {
                            value = "";
                        } else if (type == Cell.CELL_TYPE_NUMERIC) {
                            if (HSSFDateUtil.isCellDateFormatted(cell)) {
                                Date date = cell.getDateCellValue();

                                // Calendar.getInstance uses the default time zone, and printDate
                                // renders the value as an XML Schema date.
                                Calendar c=Calendar.getInstance();
                                c.setTime(date);
                                value=DatatypeConverter.printDate(c);

                            } else {
                                double d = cell.getNumericCellValue();
                                // The shortest decimal form of the double, so 0.1 stays "0.1",
                                // and whole numbers such as 3.0 print as "3".
                                value=BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
                            }
                        } else if (type == Cell.CELL_TYPE_FORMULA) {
                            // formula cells are skipped
                        } else {
                            // Remaining types, such as plain strings, are read as rich text.
                            value = cell.getRichStringCellValue().getString();
                        }
                    }
                    // With header cells Name and blank, the names are Name and c0, and a four-cell
                    // row adds c1 and c2; without a header every name is generated this way.
                    if (headerNames.size()<=i) headerNames.add("c"+(unknownNames++));
                    String header=headerNames.get(i);
                    // A header name containing "@", such as the name@showAs columns written by
                    // XML2XLSImpl, is never emitted.
                    if (value!=null && !value.isEmpty() && !header.contains("@")) writer.value(header, value);
				}
				writer.endObject();
            }
            // Closes the caller's stream once the last row is read, before the closing array and
            // object are written.
            in.close();
			writer.endArray();
			writer.endObject();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
	/**
	 * Converts a fixed local xlsx file to XML with the tag name given here; failures are printed,
	 * not thrown.
	 */
	public static void main(String[] args) {
		{ // xlsx origin
			try {
				final FileInputStream fis = new FileInputStream("/home/jdoe/maly.xlsx");
				final XLS2XMLImpl impl = new XLS2XMLImpl("jdoe",true);
				final FileOutputStream fos=new FileOutputStream("/home/jdoe/pokus.xml");
		        XMLStreamWriter xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(fos, "utf-8");
		        final DataWriter dw=new XMLDataWriter(xmlWriter, null, null);
		        impl.read(fis, dw);
		        dw.close();
		        fos.close();
		        
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		}
	}

}
