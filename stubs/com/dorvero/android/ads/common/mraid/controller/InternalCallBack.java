// Stand-in for the Vmax ad SDK's InternalCallBack (not served by any registry): moves a downloaded picture to where it is stored.
package com.dorvero.android.ads.common.mraid.controller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class InternalCallBack {
	private final MraidController controller;
	private final String destPath;

	public InternalCallBack(MraidController controller, String destPath) {
		this.controller = controller;
		this.destPath = destPath;
	}

	public void onDownloaded(File file) {
		File dest = new File(destPath);
		try {
			dest.getParentFile().mkdirs();
			Files.move(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			new MraidErrorCallBack(controller).onError("storePicture " + destPath + ": " + e);
		}
	}
}
