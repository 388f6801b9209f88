// Stand-in for the Vmax ad SDK's Viewable (not served by any registry): the MRAID "viewable" property.
package com.dorvero.android.ads.common.mraid.controller;

public class Viewable extends MraidProperty {
	private final boolean viewable;

	public Viewable(boolean viewable) {
		this.viewable = viewable;
	}

	@Override
	public String toString() {
		return "viewable: " + viewable;
	}
}
