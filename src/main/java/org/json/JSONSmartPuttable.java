/*
 * Package-private contract of three operations taking a string name; ensureSmartPuttable returns
 * another implementer, allowing chained calls.
 */
package org.json;

interface JSONSmartPuttable {
    void putValueSmart(final String name, final Object value) throws JSONException;

    void mergeContent(final String name, Object value) throws JSONException;

    /**
     * Every operation declares JSONException, so callers must handle or propagate it.
     */
    JSONSmartPuttable ensureSmartPuttable(final String mustDefine, final boolean arrayOrObject) throws JSONException;
}
