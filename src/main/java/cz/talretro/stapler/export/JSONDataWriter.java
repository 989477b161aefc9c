/*
 * Streams data as JSON text to a Writer: the constructor writes the root "{" and close writes the
 * closing "}" and closes the writer. Every member goes through name, which puts a comma before all
 * but the first member of a container and writes the quoted key, except inside arrays, where the
 * name is only checked against the items name. Opening an array or object saves the current comma
 * flag on needCommas, and pop restores it, so separators stay correct across nesting. Attributes
 * have no JSON form and become sibling members named "name@key".
 */
package cz.talretro.stapler.export;

import cz.talretro.api.ApiHelper;
import cz.talretro.util.JsonEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Stack;

public class JSONDataWriter extends DataWriterHelper {

    /**
     * True once the current container holds a member, so the next member needs a leading comma.
     */
    private boolean needComma;
    private final Writer out;
    /**
     * One saved comma flag per open container, pushed and popped together with objectNames.
     */
    private final Stack<Boolean> needCommas = new Stack<Boolean>();

    /**
     * Serialize json and use given path matcher for include/exclude paths
     * @param writer
     * @param urlResolver
     * @param matcher
     * @throws IOException
     */
    public JSONDataWriter(Writer writer, XmlExportUrlResolver urlResolver, IncludePathMatcher matcher) throws IOException {
        super(urlResolver, matcher);
        this.out = writer;
        out.write("{");
    }

    /**
     * No matcher
     * @param writer
     * @param urlResolver
     * @throws IOException
     */
    public JSONDataWriter(Writer writer, XmlExportUrlResolver urlResolver) throws IOException {
        super(urlResolver);
        this.out = writer;
        out.write("{");
    }

    private void name(String name) throws IOException {
        comma();
        // Array items have no keys in JSON, so their names are only validated.
        if (objectName != null && objectName.isArray) {
            // v poli se nazvy prvku nevypisuji, jen se kontroluji
            checkName(name);
        } else {
            out.write('\"' + name + "\":");
        }
    }

    /**
     * With members a and b, the first call writes nothing and sets the flag, and the second writes
     * ','.
     */
    private void comma() throws IOException {
        if (needComma) {
            out.write(',');
        }
        needComma = true;
    }

    public void close() throws IOException {
        out.write("}");
        out.close();
    }

    @Override
    protected void push(ObjectName newItems) {
        if (newItems == null) {
            throw new IllegalArgumentException("objectName can't be null");
        }
        super.push(newItems);
        // Saves the parent's flag and clears it for the first child. After `"x":1,"o":{...}`
        // closes, the restored true flag makes the next sibling get a comma.
        needCommas.push(needComma);
        needComma = false;
    }

    @Override
    protected ObjectName pop() {
        ObjectName on = super.pop();
        needComma = needCommas.pop();
        return on;
    }

	/**
	 * A null value becomes the JSON literal null, left unquoted because the callers pass an empty
	 * noQuote.
	 */
	public String convertValue(Object value, String valueQuote, String noQuote) {
		if (value != null) {
			return super.convertValue(value, valueQuote, noQuote);
		} else {
			return noQuote + "null" + noQuote;
		}
	}

    public void valueWithAttribute(String name, Object value, Class<?> valueType, Map<String, Object> attrs) throws IOException {
        name(name);
		// Quoting follows the declared valueType rather than the runtime class of value.
		String valueQuote = ApiHelper.getJsonQuote(valueType);
		String noQuote = "";
		out.append(convertValue(value, valueQuote, noQuote));
        if (attrs != null) {
            // v ramci pole se atributy nezapisuji
            if (objectName == null || !objectName.isArray) {
                writeAttributes(name, attrs, noQuote);
            }
        }
    }

    private void writeAttributes(String name, Map<String, Object> attrs, String noQuote) throws IOException {
        for (Map.Entry<String,Object> entry : attrs.entrySet()) {
            // Each attribute becomes its own member written after the value, e.g. name "price"
            // with attribute "currency" yields a member keyed "price@currency".
            name(name + "@" + entry.getKey());
            // Unlike the value itself, each attribute is quoted by the runtime class of its value.
            String valueQuote = ApiHelper.getJsonQuote(entry.getValue().getClass());
            out.append(convertValue(entry.getValue(), valueQuote, noQuote));
        }
    }

	/**
	 * convertValue applies this to every non-null value before quoting it.
	 */
	public String escape(String input) {
		return JsonEncoder.encode(input);
	}

    public void value(String elementName, Object elementValue) throws IOException {
        name(elementName);
		// A null value gets no quote, so the literal null is written bare.
		String valueQuote = elementValue != null ? ApiHelper.getJsonQuote(elementValue.getClass()) : "";
		out.append(convertValue(elementValue, valueQuote, ""));
    }

    public void startArray(String elementName, String elItemTypes, Map<String, Object> attrs) throws IOException {
        // The attribute members are written before the array's own key, e.g. "items@count" and
        // then "items":[.
        writeAttributes(elementName, attrs, "");
        startArray(elementName, elItemTypes);
    }

    public void startArray(String elementName, String elItemTypes) throws IOException {
        // Without an element name, the key is the item name; the ObjectName then stores a null
        // arrayName, and path building falls back to items.
        if (elementName == null) {
            name(elItemTypes);
        } else {
            name(elementName);
        }
        // name runs before push, so the array's own key is checked and separated in the parent's
        // context.
        push(new ObjectName(elementName, elItemTypes, true));
        out.write('[');
    }

    public void endArray() throws IOException {
        out.write(']');
        // The bracket is written while the array is still on the stack; pop then restores the
        // parent's comma flag, which name already set to true.
        pop();
    }

    public void startObject(String elementName) throws IOException {
        name(elementName);
        push(new ObjectName(elementName, null, false));
        out.write('{');
    }

    public void endObject() throws IOException {
        out.write('}');
        pop();
    }

    public void writeAttribute(String key, Object value) throws IOException {
        value("@" + key, value);
    }

    public void writeComment(String comment) throws IOException {
        // JSON komentare nepodporuje
    }

    /**
     * JSON output offers no repeated keys, no native attributes and no comments, so all three
     * capability checks report false.
     */
    public boolean supportsMoreElementsOfTheSameName() {
        return false;
    }

    public boolean supportsAttributes() {
        return false;
    }

    public boolean supportsComments() {
        return false;
    }

}
