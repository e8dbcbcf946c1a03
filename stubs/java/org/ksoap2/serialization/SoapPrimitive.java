/*
 * Stand-in for SoapPrimitive of ksoap2 (org.ksoap2.serialization), which Maven Central does not
 * serve. A reply element holding only text; toString gives the text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String mNamespace;
	private final String mName;
	private final String mValue;

	public SoapPrimitive(String namespace, String name, String value) {
		mNamespace = namespace;
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
