/*
 * Contract for reading a spreadsheet from a stream into a DataWriter, with an optional header row.
 */
package cz.talretro.stapler.export.xml2xls;

import cz.talretro.stapler.export.DataWriter;

import java.io.IOException;
import java.io.InputStream;

public interface XLS2XML {

    void setUseHeader(boolean useHeader);

    void read(InputStream in, DataWriter dw)  throws IOException;

}
