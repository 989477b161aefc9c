/*
 * Keeps a stack of the arrays and objects currently open during serialization. Subclasses use it
 * to check that array items carry the declared item name, and to build the slash-separated path of
 * the current position for an include-path matcher. Subclasses call push when a container starts
 * and pop when it ends. convertValue wraps non-null values in the given quotes after passing them
 * through escape, which subclasses may override.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.util.Map;
import java.util.Stack;

/**
 * Helper pro hlidani zanoreni jednotlivych prvku. Pomaha udrzovat jednoduse
 * stacky objektu pro provadeni kontroly a obecne pro popis toho, co je aktualne zpracovavano.
 */
public abstract class DataWriterHelper implements DataWriter {

    /**
     * Describes one open container. arrayName is the element name it was opened with and may be
     * null; items is the name every array item must carry; isArray tells arrays from objects.
     */
    public static class ObjectName {
        public String items;
        public String arrayName;
        public boolean isArray;

        public ObjectName(String arrayName, String items, boolean isArray) {
            this.items = items;
            this.arrayName = arrayName;
            this.isArray = isArray;
        }
    }
    /**
     * Mirrors the top of objectNames, or is null when nothing is open; push and pop keep the two
     * in step.
     */
    protected ObjectName objectName = null;


    protected final Stack<ObjectName> objectNames = new Stack<ObjectName>();
    protected XmlExportUrlResolver resolver;
    /**
     * Optional; while it is null, matchesPathToInclude answers false for every path.
     */
    protected IncludePathMatcher matcher;

    public DataWriterHelper(XmlExportUrlResolver urlResolver) {
        this.resolver = urlResolver;
    }

    public DataWriterHelper(XmlExportUrlResolver urlResolver, IncludePathMatcher matcher) {
        this.resolver = urlResolver;
        this.matcher = matcher;
    }

    /**
     * Only a container with a non-null items name constrains its children, and the writers set
     * that only for arrays. The comparison ignores case, so inside an array with items "row" the
     * name "ROW" passes and "col" throws IllegalStateException.
     */
    protected void checkName(String elName) {
        if (objectName != null && objectName.items != null && !objectName.items.equalsIgnoreCase(elName)) {
            throw new IllegalStateException("Expecting name '" + objectName.items + "' but got '" + elName + "'");
        }
    }

	public String convertValue(Object value, String valueQuote, String noQuote) {
		if (value == null) {
			// A null value becomes two noQuote strings with nothing between them, and escape is
			// not applied.
			return noQuote + "" + noQuote;
		} else {
			return valueQuote + this.escape(value.toString()) + valueQuote;
		}
	}

	public String escape(String input) {
		return input;
	}

    protected void push(ObjectName newItems) {
        objectNames.push(newItems);
        objectName = newItems;
    }

    /**
     * Pops the closed container and re-points objectName at the new top, or at null once the
     * outermost container is closed.
     */
    protected ObjectName pop() {
        ObjectName on = objectNames.pop();
        if (!objectNames.empty()) {
            objectName = objectNames.peek();
        } else {
            objectName = null;
        }
        return on;
    }

    public XmlExportUrlResolver getUrlResolver() {
        return resolver;
    }

    /**
     * The stack is iterated from bottom to top, and depth equals the index, so arrays at index 0
     * or 1 are left out of the path. Example: stack [array "orders" with items "order", object
     * "order", object "address"] and path "city" gives "order/address/city/" at level 3.
     */
    public boolean matchesPathToInclude(String path) {
        if (matcher != null) {
            StringBuilder sb = new StringBuilder();
            int level = objectNames.size();
            int depth = 0;
            for (ObjectName p : objectNames) {
                if (p != null) {
                    if (p.isArray && depth < 2) {
                        // pole v prvnich dvou urovnich se do cesty nezapocitavaji
                        depth++;
                        continue;
                    }
                    if (p.arrayName != null) {
                        sb.append(p.arrayName);
                    } else {
                        sb.append(p.items); // nazev polozek pole
                    }
                    sb.append("/");
                }
                depth++;
            }
            sb.append(path);
            sb.append("/");
            return matcher.matchesPathToInclude(sb.toString(), level);
        }
        return false;
    }

	/**
	 * Without a declared type, the value is serialized as if its type were String.
	 */
	public void valueWithAttribute(String name, Object value, Map<String, Object> attrs)
            throws IOException {
		valueWithAttribute(name, value, String.class, attrs);
	}

}
