/*
 * Wraps an identifier held either as an int or as a string; the unused side is -1 or null.
 * toString, getXmlValue and the XML adapter all write the string when present, otherwise the int
 * as decimal text, while reading XML always builds the string form. So new OpaqueId(5) comes back
 * as new OpaqueId("5") after an XML round trip, and equals, which compares both fields, treats
 * those two as different.
 */
package cz.talretro.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Value object to wrap identifiers (primary keys) which are from client point of view only opaque strings.
 * Internally they can have different format in different systems (string / integer).
 */
@XmlJavaTypeAdapter(OpaqueId.OpaqueIdXmlAdapter.class)
public final class OpaqueId implements Serializable {

    /**
     * -1 whenever the string form is used or the no-arg constructor ran.
     */
    private final int intValue;

    private final String stringValue;

    static class OpaqueIdXmlAdapter extends XmlAdapter<String, OpaqueId> {
        @Override
        public OpaqueId unmarshal(String s) throws Exception {
            // A null text stays null instead of becoming an empty id.
            return s != null ? new OpaqueId(s) : null;
        }

        @Override
        public String marshal(OpaqueId id) throws Exception {
            // Marshals the id text, as getXmlValue does: an int-based id writes its number.
            return id != null ? id.toString() : null;
        }
    }

    /**
     * Prints as "-1" and is equal to new OpaqueId(-1), because both fields match.
     */
    public OpaqueId() {
        this.intValue = -1;
        this.stringValue = null;
    }

    public OpaqueId(int id) {
        this.intValue = id;
        this.stringValue = null;
    }

    public OpaqueId(String id) {
        this.intValue = -1;
        this.stringValue = id;
    }

    public int intValue() {
        return this.intValue;
    }

    public String stringValue() {
        return this.stringValue;
    }

    @XmlValue
    public String getXmlValue() {
        return this.toString();
    }

    @Override
    public String toString() {
        return stringValue != null ? stringValue : "" + intValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())){
            return false;
        }

        OpaqueId opaqueId = (OpaqueId)o;

        if (intValue != opaqueId.intValue){
            return false;
        }
        if (stringValue != null ? !stringValue.equals(opaqueId.stringValue) : opaqueId.stringValue != null){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields the same way equals compares them, so equal ids always hash alike.
        int result = intValue;
        result = 31 * result + (stringValue != null ? stringValue.hashCode() : 0);
        return result;
    }
}
