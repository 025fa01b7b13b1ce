/*
 * Looks up SAX attributes by name, with a default or an exception.
 */
package org.anddev.andengine.util;

import org.xml.sax.Attributes;

/**
 * Stand-in for AndEngine's SAXUtils (not AndEngine): attribute lookups by name.
 */
public class SAXUtils {

	public static String getAttribute(Attributes pAttributes, String pName, String pDefaultValue) {
		String value = pAttributes.getValue(pName);
		return value != null ? value : pDefaultValue;
	}

	public static String getAttributeOrThrow(Attributes pAttributes, String pName) {
		String value = getAttribute(pAttributes, pName, null);
		if (value == null) {
			throw new IllegalArgumentException("No value found for attribute: '" + pName + "'");
		}
		return value;
	}
}
