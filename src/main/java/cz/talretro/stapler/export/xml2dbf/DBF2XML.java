/*
 * Reads DBF records, with an optional memo stream, from input streams and writes them to a
 * DataWriter in a given charset.
 */
package cz.talretro.stapler.export.xml2dbf;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;

public interface DBF2XML {

    public void readDbf(InputStream in, DataWriter writer) throws IOException;

    public void readDbf(InputStream in, InputStream memoIn, DataWriter writer) throws IOException;

    public void setEncoding(String encoding);

}
