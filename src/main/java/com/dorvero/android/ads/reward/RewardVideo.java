/*
 * Pairs a WalletElement with an optional RewardVideoDelegate, which stays null until setDelegate
 * is called; the constructor's context is not kept.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

public class RewardVideo {

	private WalletElement walletElement;

	// delegate for video ads
	private RewardVideoDelegate delegate;

	public RewardVideo(Context context, WalletElement walletElement) {

		this.walletElement = walletElement;
		Log.i("vmax", "RewardVideo ");
	}

	public RewardVideoDelegate getDelegate() {
		return delegate;
	}

	public WalletElement getWalletElement() {
		return walletElement;
	}

	/**
	 * Replaces any earlier delegate, and passing null clears it.
	 */
	public void setDelegate(RewardVideoDelegate delegate) {
		Log.i("vmax", "RewardVideo setDelegate");
		this.delegate = delegate;
	}

}
