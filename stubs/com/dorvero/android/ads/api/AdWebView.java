// Stand-in for the Vmax ad SDK's AdWebView (not served by any registry): a WebView that knows when it was destroyed.
package com.dorvero.android.ads.api;

import android.content.Context;
import android.webkit.WebView;

public class AdWebView extends WebView {
	private boolean destroyed;

	public AdWebView(Context context) {
		super(context);
	}

	@Override
	public void destroy() {
		destroyed = true;
		super.destroy();
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
