/*
 * Stand-in for SoapFault of ksoap2 (org.ksoap2), which Maven Central does not serve. A soap:Fault
 * read from a reply, thrown by getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	/** The fault's faultstring is the message. */
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
