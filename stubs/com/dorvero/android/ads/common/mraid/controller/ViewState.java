// Stand-in for the Vmax ad SDK's ViewState (not served by any registry): the MRAID "state" property.
package com.dorvero.android.ads.common.mraid.controller;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Locale;

public class ViewState extends MraidProperty {
	private final VmaxAdView.AdState state;

	private ViewState(VmaxAdView.AdState state) {
		this.state = state;
	}

	public static ViewState create(VmaxAdView.AdState state) {
		return new ViewState(state);
	}

	@Override
	public String toString() {
		return "state: '" + state.name().toLowerCase(Locale.US) + "'";
	}
}
