package cz.talretro.stapler.export.xml2csv;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads CSV rows and emits them through a DataWriter as one talretro object holding an array of
 * row objects.
 */
public interface CSV2XML {
    public void readCsv(InputStream in, DataWriter writer) throws IOException;

    public void setDelimeter(char ch);

    public void setEncoding(String encoding);

    public void setUseHeader(boolean useHeader);
}
