/*
 * Keeps one process-wide registry that maps string keys to RewardVideo objects bound to
 * WalletElements. The first getInstance call creates the single instance from the application
 * context, and later calls return it and ignore their argument. addRewardVideoElement registers a
 * new key or returns the existing entry, and getRewardVideoElement looks entries up without
 * creating them.
 */
package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.wallet.WalletElement;

import java.util.HashMap;

public class RewardVideoCollection {
	private static RewardVideoCollection instance = null;
	private Context context = null;
	private HashMap<String, RewardVideo> rewardVideos;
	/**
	 * Only gates the two log lines in getInstance.
	 */
	private static boolean logEnabled = true;

	public static RewardVideoCollection getInstance(Context context) {
		if (instance == null) {
			if (logEnabled)
				Log.i("vmax", "Wallet getInstance :: ");
			instance = new RewardVideoCollection(context.getApplicationContext());
		} else {
			if (logEnabled)
				Log.i("vmax", "Already present Wallet Instance :: ");
		}
		return instance;
	}

	private RewardVideoCollection(Context context) {
		this.context = context;
		rewardVideos = new HashMap<String, RewardVideo>();
	}

	/**
	 * For an existing key the passed walletElement is ignored and the stored RewardVideo is
	 * returned, so a later call cannot rebind a key to another wallet.
	 */
	public RewardVideo addRewardVideoElement(String key,
			WalletElement walletElement) {
		RewardVideo rewardVideo = null;
		try {

			if (key == null) {
				Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				// Thrown only to reach the empty catch, so a null or empty key returns null.
				throw new Exception(
						"Wallet key can not be null/empty");

			} else if (key.equals("")) {

				Log.i("vmax", "Error Code : 3006 , Error Message : Wallet key can not be null/empty");

				throw new Exception(
						"Wallet key can not be null/empty");

			}

			if (rewardVideos != null) {
				if (!rewardVideos.containsKey(key)) {
					rewardVideo = new RewardVideo(context, walletElement);
					rewardVideos.put(key, rewardVideo);
					Log.i("unity", "RV created");
				} else {
					Log.i("unity", "RV already present");
					rewardVideo = rewardVideos.get(key);
				}
			}
		} catch (Exception ex) {

		}
		return rewardVideo;

	}

	/**
	 * Each failed check logs its own reason and falls through to return null, so callers must
	 * handle null.
	 */
	public RewardVideo getRewardVideoElement(String key) {
		if (rewardVideos != null) {
			if (rewardVideos.size() > 0) {
				if (key != null && !key.equals("")) {
					if (rewardVideos.containsKey(key)) {
						Log.i("Log", "element is found");
						return rewardVideos.get(key);
					}
					Log.i("Log", "listOfRewardVideo doesnt have that key");
				} else {
					Log.i("Log", "listOfRewardVideo keyname is null or empty");
				}
			} else {
				Log.i("Log", "listOfRewardVideo size is 0");

			}
		} else {
			Log.i("Log", "listOfRewardVideo is null");
		}

		return null;
	}
}
