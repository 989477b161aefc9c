/*
 * Reads a DBF stream with DBFReader and converts each record's values to strings for a DataWriter.
 * The two-argument readDbf passes a null memo stream to the three-argument one, which does all the
 * work.
 */
package cz.talretro.stapler.export.xml2dbf;

import com.linuxense.javadbf.DBFField;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

/**
 * Writes records as a talretro object holding an array of row objects named by the tag given at
 * construction.
 */
public class DBF2XMLImpl implements DBF2XML {
    private String tagName;
    /**
     * This default replaces DBFBase's 8859_1. Only setting null leaves the reader on that default,
     * because the charset is applied only when non-null.
     */
    private String encoding = "utf-8";

    public DBF2XMLImpl(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void readDbf(InputStream in, InputStream memoIn, DataWriter writer) throws IOException {
        try {

            DBFReader reader = new DBFReader(in);
            if (memoIn != null) {
                reader.setMemoInputStream(memoIn);
            }

            if (encoding != null) {
                reader.setCharactersetName(encoding);
            }

            writer.startObject("talretro");
            writer.writeAttribute("version", "1.0");
            writer.startArray(null, tagName);

            Object[] rowObjects;
            while ((rowObjects = reader.nextRecord()) != null) {
                writer.startObject(tagName);

                for (int i = 0; i < rowObjects.length; i++) {
                    // Field i of the reader's header names the i-th value in the record.
                    DBFField field = reader.getField(i);
                    String header = field.getName();

                    String value = null;
                    if (rowObjects[i] != null) {
                        Object o = rowObjects[i];
                        // Dates are written in XML Schema date form via DatatypeConverter.
                        if (o instanceof Date) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime((Date) o);
                            value = DatatypeConverter.printDate(cal);
                        } else {
                            value = o.toString().trim();
                        }

                    }
                    // Values that are null, empty, or blank after trimming are left out, and so
                    // are fields whose names contain @.
                    if (value != null && !value.isEmpty() && !header.contains("@")) {
                        writer.value(header, value);
                    }
                }
                writer.endObject();
            }
            // The input stream is closed once the last record is read, before the array and the
            // talretro object are ended.
            in.close();
            writer.endArray();
            writer.endObject();
        } catch (DBFException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void readDbf(InputStream in, DataWriter writer) throws IOException {
        this.readDbf(in, null, writer);
    }

}
