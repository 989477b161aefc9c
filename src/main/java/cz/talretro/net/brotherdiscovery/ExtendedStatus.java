/*
 * Holds a status snapshot read from XML: version, startup time, logged user, uuid, watcher
 * priority, byte counters, memory figures and system load. The XML constructor fills the fields
 * through WSXMLLoader lookups on the root element. The getters expose the raw values plus display
 * strings built with DisplayTool. Fields are public and mutable.
 */
package cz.talretro.net.brotherdiscovery;

import cz.talretro.util.WSXMLLoader;
import cz.talretro.util.WSXMLUncorrectException;

import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ExtendedStatus implements Serializable {

    public String version;
    public String startupTime;
    public String loggedUser;
    public String uuid;
    public long watcherPriority;
    
    public long bytesRead;
    public long bytesWritten;
    public long memoryHeap;
    public long memoryUsed;
    public double systemLoad;

    /**
     * Parses xml and reads every value from children of the root element.
     */
    public ExtendedStatus(String xml) throws WSXMLUncorrectException {
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
         
        Document dom = WSXMLLoader.getDOM(is, false);
        Element status = dom.getDocumentElement();
        
        version = WSXMLLoader.getNodeContent(status, "version");
        startupTime = WSXMLLoader.getNodeContent(status, "startupTime");
        loggedUser = WSXMLLoader.getNodeContent(status, "loggedUser");
        
        bytesRead = WSXMLLoader.getNodeLongContent(status, "bytesRead");
        bytesWritten = WSXMLLoader.getNodeLongContent(status, "bytesWritten");
        memoryHeap = WSXMLLoader.getNodeLongContent(status, "memoryHeap");
        
        // A null result leaves watcherPriority at 0; non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        String priority = WSXMLLoader.getNodeContent(status, "watcherPriority", false);
        if(null != priority) watcherPriority = Long.valueOf(priority);
        
        memoryUsed = WSXMLLoader.getNodeLongContent(status, "memoryUsed");
        systemLoad = WSXMLLoader.getNodeDoubleContent(status, "systemLoad");
        
        uuid = WSXMLLoader.getNodeContent(status, "uuid", false);
    }

    /**
     * Leaves every string null and every number zero.
     */
    public ExtendedStatus() {}
    

    public String getVersion() {
        return version;
    }

    public String getStartupTime() {
        return startupTime;
    }

    public String getLoggedUser() {
        return loggedUser;
    }

    public String getUuid() {
        return uuid;
    }

    public long getWatcherPriority() {
        return watcherPriority;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
    /**
     * The AsString getters use SI units and an HTML non-breaking space, so 1500 bytes reads
     * 1.5&nbsp;kB.
     */
    public String getBytesReadAsString() {
        return DisplayTool.formatBytes(bytesRead,true);
    }

    public String getBytesWrittenAsString() {
        return DisplayTool.formatBytes(bytesWritten,true);
    }
    public long getMemoryHeap() {
        return memoryHeap;
    }
    public String getMemoryHeapAsString() {
        return DisplayTool.formatBytes(memoryHeap,true);
    }

    public long getMemoryUsed() {
        return memoryUsed;
    }
    public String getMemoryUsedAsString() {
        return DisplayTool.formatBytes(memoryUsed,true);
    }

    public double getSystemLoad() {
        return systemLoad;
    }

    public String getUptime() {
        // startupTime must be in xsd:dateTime form, or DatatypeConverter.parseDate throws
        // IllegalArgumentException. The span runs from startup to now, e.g. a startup 3 hours 20
        // minutes ago reads 3 hours 20 mins.
        return DisplayTool.formatDifference(DatatypeConverter.parseDate(startupTime).getTime(), new Date());
    }
    
    
    
    
}
