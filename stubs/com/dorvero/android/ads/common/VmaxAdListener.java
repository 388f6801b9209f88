// Stand-in for the Vmax ad SDK's VmaxAdListener (not served by any registry): the two calls NativeAd makes.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

public interface VmaxAdListener {
	void didInteractWithAd(VmaxAdView adView);

	void willLeaveApp(VmaxAdView adView);
}
