// Stand-in for the Vmax ad SDK's Utility (not served by any registry): dp/px, API levels, JSON to map, the calendar intent, bundled scripts.
package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.provider.CalendarContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class Utility {
	private Utility() {
	}

	private static float density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static int convertDpToPixel(int dp) {
		return Math.round(dp * density());
	}

	public static int convertPixelsToDp(int px) {
		return Math.round(px / density());
	}

	public static boolean isICSandAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isKitkatandAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isMarshmallowandAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	// Nested objects become nested HashMaps; other values stay as JSON gave them.
	public static HashMap<String, Object> toMap(JSONObject json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}

	public static Intent getCallenderEvent(String start, String end, String location, String summary,
			String description) {
		Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
		putTime(intent, CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
		putTime(intent, CalendarContract.EXTRA_EVENT_END_TIME, end);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		intent.putExtra(CalendarContract.Events.TITLE, summary);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		return intent;
	}

	// MRAID dates are W3C times such as 2012-12-21T10:30:15-0500; one that does not parse is left out.
	private static void putTime(Intent intent, String key, String date) {
		for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ" }) {
			try {
				intent.putExtra(key, new SimpleDateFormat(pattern, Locale.US).parse(date).getTime());
				return;
			} catch (ParseException e) {
			}
		}
	}

	// Reads a script bundled next to the given class; "" when it is not there.
	public static String loadJavaScriptFiles(Context context, String name, Class<?> owner) {
		try (InputStream in = owner.getResourceAsStream(name)) {
			if (in == null)
				return "";
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
