// Stand-in for the Vmax ad SDK's VmaxMediationSelector (not served by any registry): no mediation partner is bundled, so none has currency or impressions.
package com.dorvero.android.ads.mediation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.wallet.WalletListener;

import java.util.List;

public class VmaxMediationSelector {
	public VmaxMediationSelector(Context context, String adSpotId, String mediationJson, Object listener) {
	}

	public void getCurrency(WalletListener listener, String appId, String secretKey) {
		listener.onUpdateFailedVirtualCurrency("No mediation partner for app id " + appId);
	}

	public void handleMediationImpression(ViewGroup rootView, View parentView, List<View> views) {
	}
}
