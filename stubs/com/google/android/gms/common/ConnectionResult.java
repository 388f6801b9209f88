// Stand-in for Play services' ConnectionResult (not served by any registry): the fields h.java writes and reads.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
	final int a;
	private final int errorCode;
	private final PendingIntent resolution;
	private final String errorMessage;

	public ConnectionResult(int versionCode, int errorCode, PendingIntent resolution, String errorMessage) {
		this.a = versionCode;
		this.errorCode = errorCode;
		this.resolution = resolution;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public PendingIntent getResolution() {
		return resolution;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
