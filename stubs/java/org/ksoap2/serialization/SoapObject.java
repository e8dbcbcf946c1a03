/*
 * Stand-in for SoapObject of ksoap2 (org.ksoap2.serialization), which Maven Central does not
 * serve. An element with named children (properties) in document order: in a request they are
 * the values added with addProperty; in a reply each child element is a SoapObject when it has
 * child elements and a SoapPrimitive when it holds only text (getName tells repeated children
 * apart).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private final String mNamespace;
	private final String mName;
	private final ArrayList<String> mNames = new ArrayList<String>();
	private final ArrayList<Object> mValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		mNamespace = namespace;
		mName = name;
	}

	public String getNamespace() {
		return mNamespace;
	}

	public String getName() {
		return mName;
	}

	public SoapObject addProperty(String name, Object value) {
		mNames.add(name);
		mValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return mValues.size();
	}

	public Object getProperty(int index) {
		return mValues.get(index);
	}

	/** The name a property was added with, for writing the request. */
	String nameAt(int index) {
		return mNames.get(index);
	}

	/** The first property of that name; RuntimeException when there is none. */
	public Object getProperty(String name) {
		int i = mNames.indexOf(name);
		if (i < 0) throw new RuntimeException("illegal property: " + name);
		return mValues.get(i);
	}

	/** Prints as name{child=value; child=value; }, nested objects the same way. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(mName).append('{');
		for (int i = 0; i < mValues.size(); i++) {
			sb.append(mNames.get(i)).append('=').append(mValues.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
