// Stand-in for the Vmax ad SDK's MraidErrorCallBack (not served by any registry): reports a failed MRAID download.
package com.dorvero.android.ads.common.mraid.controller;

import android.util.Log;

public class MraidErrorCallBack {
	public MraidErrorCallBack(MraidController controller) {
	}

	public void onError(String message) {
		Log.e("vmax", message);
	}
}
