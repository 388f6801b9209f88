// Stand-in for the Vmax ad SDK's SizeProperty (not served by any registry): the MRAID "size" property, in dp.
package com.dorvero.android.ads.common.mraid.controller;

public class SizeProperty extends MraidProperty {
	private final float width, height;

	private SizeProperty(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static SizeProperty create(float width, float height) {
		return new SizeProperty(width, height);
	}

	@Override
	public String toString() {
		return "size: {width: " + width + ", height: " + height + "}";
	}
}
