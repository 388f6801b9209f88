// Stand-in for the Vmax ad SDK's DownloadAndMove (not served by any registry): downloads a file off the UI thread and hands it on.
package com.dorvero.android.ads.network;

import com.dorvero.android.ads.common.mraid.controller.InternalCallBack;
import com.dorvero.android.ads.common.mraid.controller.MraidErrorCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DownloadAndMove {
	public void downloadFile(final InternalCallBack onDownloaded, final MraidErrorCallBack onError, final String url) {
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					File file = File.createTempFile("vmax", null);
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					onDownloaded.onDownloaded(file);
				} catch (IOException e) {
					onError.onError("storePicture " + url + ": " + e);
				}
			}
		}.start();
	}

	// No ad is ever served, so there is no click tracker to fire.
	public void fireClickTracker(String advertisingId, String url) {
	}
}
