// Stand-in for the Vmax ad SDK's HttpTaskRunner (not served by any registry): sends one HTTP request, on the caller's thread.
package com.dorvero.android.ads.network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpTaskRunner {
	public class HttpRequestTask {
		private final int method, timeoutMillis;
		private final String url, body, contentType;
		private final Map<String, String> headers;

		public HttpRequestTask(int method, String url, String body, String contentType, Map<String, String> headers,
				int timeoutMillis) {
			this.method = method;
			this.url = url;
			this.body = body;
			this.contentType = contentType;
			this.headers = headers;
			this.timeoutMillis = timeoutMillis;
		}

		// Returns the response code, or -1 when the request failed.
		public int executeRequest(String... params) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method == 0 ? "GET" : "POST");
				connection.setConnectTimeout(timeoutMillis);
				connection.setReadTimeout(timeoutMillis);
				if (headers != null)
					for (Map.Entry<String, String> header : headers.entrySet())
						connection.setRequestProperty(header.getKey(), header.getValue());
				if (body != null) {
					connection.setDoOutput(true);
					if (contentType != null)
						connection.setRequestProperty("Content-Type", contentType);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.getBytes("UTF-8"));
					}
				}
				return connection.getResponseCode();
			} catch (IOException e) {
				Log.w("vmax", "request to " + url + " failed: " + e);
				return -1;
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
	}
}
