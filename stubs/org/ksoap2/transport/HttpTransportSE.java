/*
 * Posts with HttpURLConnection and buffers the whole reply into the envelope; a status of 400 or
 * more throws an IOException instead.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ksoap2-android's HttpTransportSE: posts the envelope's SOAP 1.1 request to the
 * service address with its SOAPAction header and hands the reply back to the envelope.
 */
public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(envelope.toXml().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() >= 400) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			reply.write(buf, 0, n);
		}
		in.close();
		envelope.setReply(reply.toByteArray());
	}
}
