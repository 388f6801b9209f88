// Stand-in for the Vmax ad SDK's PlacementType (not served by any registry): the MRAID "placementType" property.
package com.dorvero.android.ads.common.mraid.controller;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Locale;

public class PlacementType extends MraidProperty {
	private final VmaxAdView.AdPlacementType type;

	public PlacementType(VmaxAdView.AdPlacementType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "placementType: '" + type.name().toLowerCase(Locale.US) + "'";
	}
}
