// Stand-in for the Vmax ad SDK's ClickUrlChecker (not served by any registry): asks the package manager whether an intent resolves.
package com.dorvero.android.ads.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ClickUrlChecker {
	private ClickUrlChecker() {
	}

	public static boolean isIntentSupported(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean canOpenUrl(Context context, String url) {
		return isIntentSupported(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean canCall(Context context) {
		return canOpenUrl(context, "tel:");
	}

	public static boolean canSendSms(Context context) {
		return canOpenUrl(context, "sms:");
	}

	public static boolean canOpenBrowser(Context context) {
		return canOpenUrl(context, "http://");
	}
}
