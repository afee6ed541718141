package com.tormelia.service.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of every request object of both trees: a form POST whose values the callers have already
 * URL-encoded.
 */
public class HttpRequest
{
	/**
	 * Sends the form by POST and returns the response body; a status other than 200 is an IOException.
	 */
	protected String post(String strURL, Map<String, String> mapParam) throws IOException
	{
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = mapParam.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			// Keys and values go in as given. Callers must encode them, or an "&" or "=" inside a
			// value splits it. An empty map gives an empty body.
			bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		byte[] bytes = bodyBuilder.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Must be set before getOutputStream, with the length in UTF-8 bytes rather than
			// chars.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			int status = conn.getResponseCode();
			// Any other status, even another 2xx, throws.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
