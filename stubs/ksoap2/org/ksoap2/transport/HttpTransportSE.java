/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from its callers
 * (src/main/java/Controller/WebServiceData.java). It is not the published library.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Sends a SOAP 1.1 request with an HTTP POST through java.net.HttpURLConnection. */
public class HttpTransportSE {
	private final String url;
	/** Connect and read timeout in ms; 0 leaves HttpURLConnection's default (no timeout). */
	private final int timeout;

	public HttpTransportSE(String url) {
		// A timeout of 0 means no timeout here, while ksoap2's one-argument constructor uses a
		// default of 20 seconds.
		this(url, 0);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * POSTs the envelope's request and puts the reply in envelope.bodyIn. An HTTP error status
	 * whose body is a SOAP fault gives a SoapFault in bodyIn; any other error status throws.
	 *
	 * @throws IOException on network errors, error statuses without a fault, or unreadable replies
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		// Accepts only a SoapSerializationEnvelope, while ksoap2's call takes any SoapEnvelope.
		envelope.bodyIn = null;
		byte[] request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (timeout > 0) {
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
			}
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("SOAPAction", soapAction);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			byte[] reply = readAll(ok ? conn.getInputStream() : conn.getErrorStream());
			if (ok) {
				envelope.readResponse(reply);
				return;
			}
			try {
				envelope.readResponse(reply);
			} catch (IOException notSoap) {
				// fall through to the status error below
			}
			if (!(envelope.bodyIn instanceof SoapFault)) {
				envelope.bodyIn = null;
				throw new IOException("HTTP " + status + " " + conn.getResponseMessage() + " from " + url);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}
}
