/*
 * Immutable record of one host check: outcome, last success time, failure count, request duration
 * and an optional ExtendedStatus, with lastCheck stamped at creation. JAXB skips the fields and
 * serializes the annotated getters instead. So getEs appears as extendedStatus, and the AsString
 * getters add times relative to now.
 */
package cz.talretro.net.brotherdiscovery;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class HostState implements Serializable {    
    
    @XmlTransient
    public final Date lastCheck = new Date();
    @XmlTransient
    public final FailureState state;
    @XmlTransient
    public final Date lastSuccess;
    @XmlTransient
    public final long requestTimeInMs;
    @XmlTransient
    public final long failureCount;
    @XmlTransient
    public final ExtendedStatus es;

    /**
     * Starts as OK with no lastSuccess, no extended status and -1 as the request time.
     */
    public HostState() {
        state = FailureState.OK;
        lastSuccess = null;
        failureCount = 0;
        es = null;
        requestTimeInMs = -1;
    }
    
    public HostState(FailureState state, Date lastSuccess, long failureCount, long requestTimeInMs, ExtendedStatus es) {
        this.state = state;
        this.lastSuccess = lastSuccess;
        this.failureCount = failureCount;
        this.es = es;
        this.requestTimeInMs=requestTimeInMs;
    }

    @XmlElement(name = "extendedStatus")
    public ExtendedStatus getEs() {
        return es;
    }
    

    @Override
    public String toString() {
        // The request time is labelled requestLengthInMs here, unlike its getter.
        return "HostState{" + "isOk=" + state.isOk() + ", lastCheck=" + lastCheck + ", state=" + state + ", lastSuccess=" + lastSuccess + ", failureCount=" + failureCount + ", requestLengthInMs=" + requestTimeInMs + '}';
    }
    
    @XmlElement
    public boolean isOk() {
        return state.isOk();
    }

    @XmlElement
    public Date getLastCheck() {
        return lastCheck;
    }

    @XmlElement
    public long getRequestTimeInMs() {
        return requestTimeInMs;
    }

    @XmlElement
    public FailureState getState() {
        return state;
    }

    @XmlElement
    public Date getLastSuccess() {
        return lastSuccess;
    }
    
    @XmlElement
    public String getLastSuccessAsString() {
        // Empty when lastSuccess is null; otherwise the span up to now, e.g. 45 seconds ago reads
        // 45 secs.
        return DisplayTool.formatDifference(lastSuccess, new Date());
    }
    @XmlElement
    public String getLastCheckAsString() {
        return DisplayTool.formatDifference(lastCheck, new Date());
    }

    @XmlElement
    public long getFailureCount() {
        return failureCount;
    }
}
