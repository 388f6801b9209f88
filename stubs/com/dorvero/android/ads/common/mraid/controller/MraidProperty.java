// Stand-in for the Vmax ad SDK's MraidProperty (not served by any registry): an MRAID property rendered as a JS object entry.
package com.dorvero.android.ads.common.mraid.controller;

public abstract class MraidProperty {
	@Override
	public abstract String toString();
}
