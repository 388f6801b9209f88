// Stand-in for the Vmax ad SDK's VmaxImage (not served by any registry): a native ad picture's url, size and bitmap.
package com.dorvero.android.ads.nativeads;

import android.graphics.Bitmap;

public class VmaxImage {
	String url;
	int width, height;
	Bitmap bitmap;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
