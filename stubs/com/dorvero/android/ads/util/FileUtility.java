// Stand-in for the Vmax ad SDK's FileUtility (not served by any registry): where a stored picture goes.
package com.dorvero.android.ads.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class FileUtility {
	private FileUtility() {
	}

	public static String getFilePath(String uri) {
		String name = Uri.parse(uri).getLastPathSegment();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(pictures, name == null ? "picture" : name).getPath();
	}
}
