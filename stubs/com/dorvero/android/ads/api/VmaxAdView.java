// Stand-in for the Vmax ad SDK's VmaxAdView (not served by any registry): a ViewGroup that never fills, so its ad callbacks have nothing to do.
package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

public class VmaxAdView extends ViewGroup {
	public static final int UX_BANNER = 0, UX_INTERSTITIAL = 1;

	public enum AdState {
		DEFAULT, EXPANDED, RESIZED
	}

	public enum AdPlacementType {
		INLINE, INTERSTITIAL
	}

	public static Context context;
	public static boolean isUnityPresent;
	public boolean isLandFramePresent, isPortFramePresent, isCloseFramePresent, isCloseSmallFramePresent;
	public boolean isClickTracked;
	public String mAdvertisingId;
	private final int uxType;
	private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public VmaxAdView(Context ctx, int uxType) {
		super(ctx);
		context = ctx;
		this.uxType = uxType;
		isLandFramePresent = hasDrawable("vmax_frame_land");
		isPortFramePresent = hasDrawable("vmax_frame_port");
		isCloseFramePresent = hasDrawable("vmax_close_frame");
		isCloseSmallFramePresent = hasDrawable("vmax_close_small_frame");
	}

	private boolean hasDrawable(String name) {
		return getResources().getIdentifier(name, "drawable", getContext().getPackageName()) != 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	public int getUxType() {
		return uxType;
	}

	public AdPlacementType getPlacementType() {
		return uxType == UX_INTERSTITIAL ? AdPlacementType.INTERSTITIAL : AdPlacementType.INLINE;
	}

	public boolean isFrameAd() {
		return uxType == UX_INTERSTITIAL && (isLandFramePresent || isPortFramePresent);
	}

	// The publisher never asks this view for an orientation.
	public int getRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	public boolean isSpecificOrientation() {
		return getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	public void setPrevOrientation() {
		if (context instanceof Activity)
			previousOrientation = ((Activity) context).getRequestedOrientation();
	}

	public int getPreviousOrientation() {
		return previousOrientation;
	}

	// No ad ever fills: nothing to show, refresh, expand or dismiss, and no listener to tell.
	public void showAd() {
	}

	public void cancelRenderingNativeAd() {
	}

	public void pauseRefresh() {
	}

	public void resumeRefresh() {
	}

	public void onAdExpandVmax() {
	}

	public void onAdCollapsedVmax() {
	}

	public void willDismissAd() {
	}

	public void willLeaveApp() {
	}

	public void dismissDummyPopupImmediat() {
	}
}
