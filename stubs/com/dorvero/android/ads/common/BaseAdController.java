// Stand-in for the Vmax ad SDK's BaseAdController (not served by any registry): holds the ad's headers and content for its controllers.
package com.dorvero.android.ads.common;

import java.util.Map;

public abstract class BaseAdController {
	protected AdListener adListener;
	private final AdParams adParams = new AdParams();
	private String adContent;

	public interface AdListener {
		void onContentLoaded(String content);
	}

	public interface AdCallBack {
		void onCallBack(boolean interstitial);
	}

	// No ad is ever served, so no size, close delay, orientation or ux type comes with one.
	public static class AdParams {
		private Map<String, String> headers;

		public Map<String, String> getHeaders() {
			return headers;
		}

		public int getWidth() {
			return 0;
		}

		public int getHeight() {
			return 0;
		}

		public int getCloseDelay() {
			return 0;
		}

		public int getUxType() {
			return 0;
		}

		public int getOrientation(int requestedOrientation) {
			return requestedOrientation;
		}
	}

	public AdParams getAdParams() {
		return adParams;
	}

	public void setHeaders(Map<String, String> headers) {
		adParams.headers = headers;
	}

	public void setAdContent(String content) {
		adContent = content;
	}
}
