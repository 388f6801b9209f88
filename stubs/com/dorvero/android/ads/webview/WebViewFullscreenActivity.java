// Stand-in for the Vmax ad SDK's WebViewFullscreenActivity (not served by any registry): shows the "url" extra in a WebView.
package com.dorvero.android.ads.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewFullscreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
