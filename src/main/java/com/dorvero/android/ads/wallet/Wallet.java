/*
 * Keeps named WalletElement objects in a map and offers a lazily created shared instance through
 * getInstance. The constructor is also public, so extra Wallets with their own maps can be made.
 * addWalletElement builds a fresh WalletElement on every call and replaces any element stored
 * under that key, unlike the reward collections, which reuse existing entries.
 */
package com.dorvero.android.ads.wallet;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Wallet {

	private static Wallet instance = null;
	private Context context = null;
	private HashMap<String, WalletElement> walletElements;
	private static boolean logEnabled = false;

	public static Wallet getInstance(Context context) {
		if (instance == null) {
			instance = new Wallet(context.getApplicationContext());
		}
		return instance;
	}

	public Wallet(Context context) {
		this.context = context;
		walletElements = new HashMap<String, WalletElement>();
	}

	public WalletElement addWalletElement(String key) {
		WalletElement walletElement = null;
		try {

			if (key == null) {
				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				// Caught just below, so a null or empty key returns null and nothing is stored.
				throw new Exception("Wallet key can not be null/empty");

			} else if (key.equals("")) {

				Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				throw new Exception("Wallet key can not be null/empty");

			}
			// The constructor writes the key into the preferences file only if it is absent, so
			// re-adding a key keeps its stored balance.
			walletElement = new WalletElement(context, key);

			if (walletElements != null) {

				walletElements.put(key, walletElement);

			} else {
				walletElement = null;
			}
		} catch (Exception ex) {
			walletElement = null;
		}
		return walletElement;

	}

	public WalletElement getWalletElement(String key) {
		WalletElement walletElement = null;
		if (walletElements != null && walletElements.size() > 0) {
			if (key != null && !key.equals("")) {
				if (walletElements.containsKey(key)) {
					walletElement = walletElements.get(key);
				}
			}
		}
		return walletElement;
	}

	/**
	 * Returns the live map rather than a copy, or null when it is empty, so callers must handle
	 * null, and changes they make appear in this Wallet.
	 */
	public HashMap<String, WalletElement> getWalletElements() {
		HashMap<String, WalletElement> walletElements = null;
		if (this.walletElements != null && this.walletElements.size() > 0) {

			walletElements = this.walletElements;

		}
		return walletElements;
	}

}
