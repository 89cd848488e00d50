package com.lenovo.smarttv.childrenmode.client.util;

import com.android.server.conntech.autoupdate.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetTools {
	private static final int TIMEOUT = 5000;

	/**
	 * GETs url, with param appended as the query when it is not empty, and returns the body as
	 * UTF-8 text. A status other than 200 throws.
	 */
	public static String doGet(String url, String param) throws IOException {
		String full = (param == null || param.isEmpty()) ? url : url + "?" + param;
		HttpURLConnection conn = (HttpURLConnection) new URL(full).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("GET " + full + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				return new String(StreamUtils.readStream(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
