package com.lenovo.smarttv.childrenmode.client.util;

import java.io.ByteArrayOutputStream;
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
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
