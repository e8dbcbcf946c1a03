/*
 * Stand-in for SoapFault of ksoap2 (org.ksoap2), which Maven Central does not serve. A soap:Fault
 * read from a reply, thrown by getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;
	public String faultactor;

	public SoapFault(String faultcode, String faultstring, String faultactor) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
		this.faultactor = faultactor;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
				+ "' faultactor: '" + faultactor + "'";
	}
}
