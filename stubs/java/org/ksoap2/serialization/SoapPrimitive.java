/*
 * Stand-in for SoapPrimitive of ksoap2 (org.ksoap2.serialization), which Maven Central does not
 * serve. A reply element holding only text; toString gives the text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String mValue;

	SoapPrimitive(String value) {
		mValue = value;
	}

	@Override
	public String toString() {
		return mValue;
	}
}
