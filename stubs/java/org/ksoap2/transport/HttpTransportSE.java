/*
 * Stand-in for HttpTransportSE of ksoap2 (org.ksoap2.transport), which Maven Central does not
 * serve. call() POSTs the envelope to the URL as text/xml; charset=utf-8 with a SOAPAction header
 * and reads the reply (also one sent with an error status, as a SOAP fault is) back into the
 * envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

	private final String mUrl;

	public HttpTransportSE(String url) {
		mUrl = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			envelope.write(writer);
			writer.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) throw new IOException("HTTP " + connection.getResponseCode() + " with no body");
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
