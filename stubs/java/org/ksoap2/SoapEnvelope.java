/*
 * Stand-in for SoapEnvelope of ksoap2 (org.ksoap2), which Maven Central does not serve. A SOAP 1.1
 * envelope: bodyOut is written into the request, bodyIn is read from the reply (by
 * serialization.SoapSerializationEnvelope, which does the work).
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	/** The SOAP 1.1 envelope namespace, the one version the app uses. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;

	/** Only VER11 is used, so the version is not kept. */
	public SoapEnvelope(int version) {
	}

	/** Writes the whole request envelope. */
	public abstract void write(Writer writer) throws IOException;

	/** Reads a reply envelope into bodyIn (a SoapFault for a soap:Fault). */
	public abstract void parse(InputStream in) throws IOException;
}
