/*
 * Robolectric shadow, a stand-in for the host part of android.util.Xml that Robolectric lacks:
 * Xml.parse(String|Reader|InputStream, ...) gets its SAX reader from the private newXMLReader(),
 * which on Android is the native expat parser (no native library under Robolectric). This hands
 * it the JDK's namespace-aware SAX reader instead.
 */
package com.garsanor.renfecercanias.shadows;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

import javax.xml.parsers.SAXParserFactory;

@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static XMLReader newXMLReader() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newSAXParser().getXMLReader();
		} catch (Exception e) {
			throw new UnsupportedOperationException(e);
		}
	}
}
