/*
 * Mutable group of sum values with header rows, whose type is read from the first header.
 * Constructors either take ready-made lists or build a single header from id, message and type.
 * clone copies the lists, so the copy's values can change independently of this group.
 */
package cz.talretro.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Skupina sumaci. Pouziva se pri grupovane sumaci.
 */
public class SumaceGroup implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String id;
    private List<SumaceHeader> headers; //Hlavicky sumacni skupiny
    private List<SumaceValue> values;

    public SumaceGroup(String id, List<SumaceValue> values, List<SumaceHeader> headers) {
        super();
        this.id = id;
        this.headers = headers;
        this.values = values;
    }

    /**
     * Leaves headers and values null; getType copes with that, but clone needs both lists to be
     * set.
     */
    public SumaceGroup() {
        super();
    }

    /**
     * Builds one SumaceHeader from the id, message and type (in that argument order) and an empty,
     * mutable values list.
     */
    public SumaceGroup(String id, String type, String msg) {
        this.id = id;
        this.headers = new ArrayList<>();
        this.headers.add(new SumaceHeader(id, msg, type));
        this.values = new ArrayList<>();
    }

    public SumaceGroup(String id, String type, String msg, List<SumaceValue> values) {
        this.id = id;
        this.headers = new ArrayList<>();
        this.headers.add(new SumaceHeader(id, msg, type));
        this.values = values;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the headers
     */
    public List<SumaceHeader> getHeaders() {
        return headers;
    }

    /**
     * @return the values
     */
    public List<SumaceValue> getValues() {
        return values;
    }

    /**
     * @param values the values to set
     */
    public void setValues(List<SumaceValue> values) {
        this.values = values;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param headers the headers to set
     */
    public void setHeaders(List<SumaceHeader> headers) {
        this.headers = headers;
    }

    /**
     * Returns the first header's type, or an empty string when headers is null or empty.
     */
    public String getType() {
        if ((headers == null) || headers.isEmpty()) {
            return "";
        }
        return headers.iterator().next().getType();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Headers are copied shallowly, putting the same SumaceHeader objects in a new list, while
        // each SumaceValue is cloned. Edits to the copy's values therefore do not affect this
        // group.
        SumaceGroup sg = (SumaceGroup) super.clone();
        sg.id = id;
        sg.headers = new ArrayList<>(headers);
        sg.values = new ArrayList<>();
        for (SumaceValue sv : values) {
            sg.values.add((SumaceValue) sv.clone());
        }
        return sg;
    }
}
