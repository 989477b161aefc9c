/*
 * Produces the JSON writer's output but with Python literals. Booleans become True or False and
 * null becomes None, each wrapped only in noQuote. Other values go through the JSON conversion
 * unchanged.
 */
package cz.talretro.stapler.export;

import java.io.IOException;
import java.io.Writer;

public final class PythonDataWriter extends JSONDataWriter {

    /**
     * Only the constructor without a matcher exists, so matchesPathToInclude always returns false
     * for this writer.
     */
    public PythonDataWriter(Writer writer, XmlExportUrlResolver urlResolver) throws IOException {
        super(writer, urlResolver);
    }

	@Override
	public String convertValue(Object value, String valueQuote, String noQuote) {
		if (value != null) {
			if (value instanceof Boolean) {
				Boolean bool = (Boolean)value;
				if (bool) {
					return noQuote + "True" + noQuote;
				} else {
					return noQuote + "False" + noQuote;
				}
			} else {
				return super.convertValue(value, valueQuote, noQuote);
			}
		} else {
			return noQuote + "None" + noQuote;
		}
	}

}
