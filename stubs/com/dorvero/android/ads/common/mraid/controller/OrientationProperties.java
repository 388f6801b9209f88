// Stand-in for the Vmax ad SDK's OrientationProperties (not served by any registry): the MRAID "orientationProperties" property.
package com.dorvero.android.ads.common.mraid.controller;

import org.json.JSONObject;

public class OrientationProperties extends MraidProperty {
	private final boolean allowOrientationChange;
	private final String forceOrientation;

	public OrientationProperties(boolean allowOrientationChange, String forceOrientation) {
		this.allowOrientationChange = allowOrientationChange;
		this.forceOrientation = forceOrientation;
	}

	@Override
	public String toString() {
		return "orientationProperties: {allowOrientationChange: " + allowOrientationChange + ", forceOrientation: "
				+ JSONObject.quote(forceOrientation) + "}";
	}
}
