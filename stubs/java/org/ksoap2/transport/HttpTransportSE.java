// Stand-in for ksoap2's HttpTransportSE (ksoap2 is on no registry), written from the calls in
// com.evvolia.door.WSEvvoliaDoor: posts the envelope's SOAP 1.1 request to the URL with its
// SOAPAction and hands the reply body back to the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.createRequest();
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int status = conn.getResponseCode();
			InputStream is = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is == null) throw new IOException("HTTP " + status);
			try {
				// a SOAP Fault (HTTP 500) ends here with its faultstring
				envelope.parseResponse(is);
			} finally {
				is.close();
			}
			if (status >= 400) throw new IOException("HTTP " + status);
		} finally {
			conn.disconnect();
		}
	}
}
