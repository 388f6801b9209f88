// Stand-in for the Vmax ad SDK's ScreenSize (not served by any registry): the MRAID "screenSize" property, in dp.
package com.dorvero.android.ads.common.mraid.controller;

public class ScreenSize extends MraidProperty {
	private final float width, height;

	public ScreenSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "screenSize: {width: " + width + ", height: " + height + "}";
	}
}
