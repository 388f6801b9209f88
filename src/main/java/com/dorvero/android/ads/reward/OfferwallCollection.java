/*
 * Keeps one process-wide registry that maps string keys to Offerwall objects, each bound to a
 * WalletElement. The first getInstance call creates the single instance from the application
 * context, and later calls return it and ignore their argument. addOfferwallElement creates an
 * entry only for a new key and otherwise returns the stored one, so the first WalletElement given
 * for a key stays bound.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;

public class OfferwallCollection {
	private static OfferwallCollection instance = null;
	private Context context = null;
	private HashMap<String, Offerwall> offerwalls;
	private static boolean logEnabled = false;

	public static OfferwallCollection getInstance(Context context) {
		if (instance == null) {
			instance = new OfferwallCollection(context.getApplicationContext());
		}
		return instance;
	}

	private OfferwallCollection(Context context) {
		this.context = context;
		offerwalls = new HashMap<String, Offerwall>();
	}

	public Offerwall addOfferwallElement(String key, WalletElement walletElement) {
		Offerwall offerwall = null;
		try {

			if (key == null) {
				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				// The throw only reaches the empty catch below, so a null or empty key makes the
				// method return null.
				throw new Exception("Wallet key can not be null/empty");

			} else if (key.equals("")) {

				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				throw new Exception("Wallet key can not be null/empty");

			}

			if (offerwalls != null) {
				if (!offerwalls.containsKey(key)) {
					offerwall = new Offerwall(context, walletElement);
					offerwalls.put(key, offerwall);
				} else {
					offerwall = offerwalls.get(key);
				}
			}
		} catch (Exception ex) {

		}
		return offerwall;

	}

	/**
	 * Returns null for an empty map, a null or empty key, or an unknown key.
	 */
	public Offerwall getOfferwallElement(String key) {
		Offerwall offerwall = null;
		if (offerwalls != null && offerwalls.size() > 0) {
			if (key != null && !key.equals("")) {
				if (offerwalls.containsKey(key)) {
					Log.i("Log", "element is found");
					offerwall = offerwalls.get(key);
				}
			}
		}
		return offerwall;
	}
}
