/*
 * Holds the WalletElement this offerwall is bound to; the context passed to the constructor is not
 * kept.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

public class Offerwall {

	private WalletElement walletElement;
	
	public Offerwall(Context context, WalletElement walletElement){
		
		this.walletElement = walletElement;
		Log.i("vmax","Offerwall ");
	}

	public WalletElement getWalletElement() {
		return walletElement;
	}
}
