// Stand-in for the Vmax ad SDK's RequestHeaders (not served by any registry): the headers tracker requests carry (the WebView user agent).
package com.dorvero.android.ads.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

public final class RequestHeaders {
	private RequestHeaders() {
	}

	public static Map<String, String> getHeaders(Context context) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", WebSettings.getDefaultUserAgent(context));
		return headers;
	}
}
