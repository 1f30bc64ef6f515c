/*
 * Fetches a URL with GET and returns the reply body, or null. The map overload URL-encodes each
 * entry into the query and passes the full URL to the single-argument doGet, which uses a 5 s
 * connect timeout and a 10 s read timeout and reads the whole body. Encoding errors, non-200
 * statuses and I/O exceptions all end in null, and the exceptions are logged under "fastaccess".
 */
package com.belrevex.open.fastaccess.channel;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain GET requests for the fast access pages; each answers the body of the reply, or null.
 */
public class AccessHttpService {

	/**
	 * Appends params to url as a URL-encoded query, in the given encoding (UTF-8 when null).
	 */
	public static String doGet(String url, Map<String, String> params, String encoding) {
		if (encoding == null) {
			encoding = "UTF-8";
		}
		StringBuilder sb = new StringBuilder(url);
		try {
			if (params != null) {
				// A query already in url is kept. With "a?x=1" the first pair is joined by '&',
				// otherwise by '?', and every later pair by '&'.
				char sep = url.contains("?") ? '&' : '?';
				for (Map.Entry<String, String> e : params.entrySet()) {
					String value = e.getValue() == null ? "" : e.getValue();
					sb.append(sep).append(URLEncoder.encode(e.getKey(), encoding)).append('=')
							.append(URLEncoder.encode(value, encoding));
					sep = '&';
				}
			}
		} catch (Exception e) {
			Log.e("fastaccess", "encode params failed", e);
			return null;
		}
		return doGet(sb.toString());
	}

	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The reply is always decoded as UTF-8; the encoding argument only applies to the
			// parameters.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("fastaccess", "request failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
