/*
 * Parses CSV from a stream with CsvReader and feeds each record to a DataWriter as one object
 * inside an array, all wrapped in a talretro object with version 1.0. The delimiter, charset and
 * header settings are read when readCsv runs, so set them before calling it.
 */
package cz.talretro.stapler.export.xml2csv;

import com.csvreader.CsvReader;

import cz.talretro.stapler.export.DataWriter;
import cz.talretro.util.WSStringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class CSV2XMLImpl implements CSV2XML {

    private String tagName;

    public CSV2XMLImpl(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Null keeps CsvReader's own default delimiter; a set value overrides it.
     */
    private Character delimeter = null;
    private String encoding = "utf-8";
    private boolean useHeader = true;

    @Override
    public void setDelimeter(char ch) {
        this.delimeter = ch;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean getUseHeader() {
        return useHeader;
    }

    @Override
    public void setUseHeader(boolean useHeader) {
        this.useHeader = useHeader;
    }

    @Override
    public void readCsv(InputStream in, DataWriter writer) throws IOException {

        CsvReader csvReader = new CsvReader(in, Charset.forName(encoding));
        if (delimeter != null) {
            csvReader.setDelimiter(delimeter);
        }
        if (useHeader) {
            csvReader.readHeaders();
        }
        writer.startObject("talretro");
        writer.writeAttribute("version", "1.0");
        writer.startArray(null, tagName);

        while (csvReader.readRecord()) {

            writer.startObject(tagName);

            for (int i = 0; i < csvReader.getColumnCount(); i++) {

                // In header mode, readHeaders has taken the first record as names, passed through
                // WSStringUtils.convertToXmlTagName; otherwise names come from the column index:
                // c0, c1, c2.
                String header = "";
                if (useHeader) {
                    header = csvReader.getHeader(i);
                    header = WSStringUtils.convertToXmlTagName(header);
                } else {
                    header = "c" + i;
                }
                String value = csvReader.get(i);
                // Empty cells are not written, and neither are columns whose name contains @, such
                // as the name@showAs columns XML2CSVImpl adds in node mode.
                if (value != null && !value.isEmpty() && !header.contains("@")) {
                    writer.value(header, value);
                }
            }

            writer.endObject();
        }

        writer.endArray();
        writer.endObject();
    }
}
