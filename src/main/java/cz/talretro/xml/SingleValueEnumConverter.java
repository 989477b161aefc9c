/*
 * Converts XML text to a constant of the one enum class given at construction, matched by exact
 * name through Enum.valueOf; no other class is claimed.
 */
package cz.talretro.xml;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * Prevadi textovou hodnotu na konstantu zadaneho enumu.
 */
public class SingleValueEnumConverter extends AbstractSingleValueConverter {

	private final Class enumType;

	public SingleValueEnumConverter(Class type) {
		this.enumType = type;
	}


	public boolean canConvert(Class c) {
		return c.equals(enumType);
	}

	public Object fromString(String text) {
		return Enum.valueOf(enumType, text);
	}
}
