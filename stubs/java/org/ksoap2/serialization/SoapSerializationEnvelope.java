/*
 * Stand-in for SoapSerializationEnvelope of ksoap2 (org.ksoap2.serialization), which Maven Central
 * does not serve. Writes the SoapObject set with setOutputSoapObject as the SOAP 1.1 body (the
 * method element in its namespace, each property a child element holding its value's text or,
 * for a SoapObject, its own children; the children are unqualified, or in the method's namespace
 * when dotNet is set). Reads the reply body's first element into bodyIn as a SoapObject, or a
 * SoapFault for a soap:Fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of the reply's body element (its return element), null when none. Throws
	 * the fault when the reply was one.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) throw (SoapFault) bodyIn;
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	@Override
	public void write(Writer w) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		w.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		w.write("<v:Envelope xmlns:v=\"" + ENV + "\"><v:Header />");
		w.write("<v:Body><n0:" + method.getName() + " xmlns:n0=\"" + escape(method.getNamespace()) + "\""
				+ (dotNet ? " xmlns=\"" + escape(method.getNamespace()) + "\"" : "") + ">");
		writeProperties(w, method);
		w.write("</n0:" + method.getName() + "></v:Body></v:Envelope>");
		w.flush();
	}

	private void writeProperties(Writer w, SoapObject object) throws IOException {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			Object value = object.getProperty(i);
			String name = object.nameAt(i);
			w.write("<" + name + ">");
			if (value instanceof SoapObject) {
				writeProperties(w, (SoapObject) value);
			} else if (value != null) {
				w.write(escape(value.toString()));
			}
			w.write("</" + name + ">");
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("reply is not XML: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		if (body == null) throw new IOException("reply has no soap Body");
		Element content = firstChild(body, null);
		if (content == null) {
			bodyIn = null;
		} else if (ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			bodyIn = new SoapFault(text(content, "faultstring"));
		} else {
			bodyIn = read(content);
		}
	}

	private static Object read(Element e) {
		if (firstChild(e, null) == null) {
			return new SoapPrimitive(e.getTextContent());
		}
		SoapObject object = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) object.addProperty(n.getLocalName(), read((Element) n));
		}
		return object;
	}

	/** The first child element with that local name, or the first one when name is null. */
	private static Element firstChild(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		Element e = firstChild(parent, name);
		return e == null ? null : e.getTextContent();
	}
}
