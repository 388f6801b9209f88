package com.dorvero.android.ads.reward;

import android.content.Context;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

/**
 * Base delegate that records popup texts and returns false from every handler. The text fields are
 * static, so the last handler call from any delegate sets the text for all of them.
 */
public abstract class RewardVideoDelegate implements RewardVideoListener {

	private Context context;

	/**
	 * Message and title of the popup shown before the video; set by
	 * handleShowPrePopup().
	 **/
	public static String preMessage = "Watch the video and earn <rewardAmt> <currencyName>", preTitle = "Watch Video";

	/**
	 * Message and title of the popup shown after the video; set by
	 * handleShowPostPopup().
	 **/
	public static String postMessage = "You've earned <rewardAmt> <currencyName>", postTitle = "Video Complete";

	/**
	 * Message and title of the popup shown when the video is interrupted; set
	 * by handleAdInterruptedPopup().
	 **/
	public static String interruptMessage = "You might lose your reward? Are you sure you want to skip",
			interruptTitle = "Alert";

	/**
	 * Message and title of the popup shown when no video is available; set by
	 * handleNoFillPopup().
	 **/
	public static String noFillMessage = "No Video available at the moment!", noFillTitle = "Alert";

	/**
	 * If context is null, every handler takes the argument or the default text, even when Unity is
	 * present.
	 */
	public RewardVideoDelegate(Context context) {
		this.context = context;

	}

	/**
	 * Sets the "show pre" popup texts. With Unity they are read from the
	 * app's string resources, otherwise taken from the arguments or reset to
	 * the defaults. Returns false.
	 */
	@Override
	public boolean handleShowPrePopup(String message, String title) {
		// With Unity, a non-empty argument only acts as a switch and the text comes from the named
		// string resource. An empty argument leaves the previous value in place rather than
		// restoring the default. The resource must exist in the app package, because getIdentifier
		// returns 0 otherwise and getString then throws.
		if (VmaxAdView.isUnityPresent && context != null) {
			if (message != null && !message.equals(""))
				preMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"prePopupMessage", "string", context.getPackageName()));

			if (title != null && !title.equals(""))
				preTitle = context.getResources().getString(
						context.getResources().getIdentifier(
								"prePopupTitle", "string", context.getPackageName()));
		} else {

			// Without Unity, a null or empty argument resets to the default, so an earlier custom
			// text does not carry over.
			if (message != null && !message.equals(""))
				preMessage = message;
			else
				preMessage = "Watch the video and earn <rewardAmt> <currencyName>";

			if (title != null && !title.equals(""))
				preTitle = title;
			else
				preTitle = "Watch Video";

		}
		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup");
		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleShowPrePopup title: " + title);
		return false;
	}

	/**
	 * Sets the "show post" popup texts. With Unity they are read from the
	 * app's string resources, otherwise taken from the arguments or reset to
	 * the defaults. Returns false.
	 */
	@Override
	public boolean handleShowPostPopup(String message, String title) {

		// Same rules as the pre popup, using the postPopupMessage and postPopupTitle resources.
		if (VmaxAdView.isUnityPresent && context != null) {
			if (message != null && !message.equals(""))
				postMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"postPopupMessage", "string", context.getPackageName()));

			if (title != null && !title.equals(""))
				postTitle = context.getResources().getString(
						context.getResources().getIdentifier(
								"postPopupTitle", "string", context.getPackageName()));
		} else {
			if (message != null && !message.equals(""))
				postMessage = message;

			else
				postMessage = "You've earned <rewardAmt> <currencyName>";

			if (title != null && !title.equals(""))
				postTitle = title;
			else
				postTitle = "Video Complete";

		}
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup");
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleShowPostPopup title: " + title);

		return false;
	}

	/**
	 * Sets the "ad interrupted" popup texts. With Unity they are read from the
	 * app's string resources, otherwise taken from the arguments or reset to
	 * the defaults. Returns false.
	 */
	@Override
	public boolean handleAdInterruptedPopup(String message, String title) {
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup");

		// Same rules as the pre popup, using the interruptPopupMessage and interruptPopupTitle
		// resources.
		if (VmaxAdView.isUnityPresent && context != null) {
			if (message != null && !message.equals(""))
				interruptMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"interruptPopupMessage", "string",
								context.getPackageName()));

			if (title != null && !title.equals(""))
				interruptTitle = context.getResources().getString(
						context.getResources().getIdentifier(
								"interruptPopupTitle", "string",
								context.getPackageName()));
		} else {
			if (message != null && !message.equals(""))
				interruptMessage = message;
			else
				interruptMessage = "You might lose your reward? Are you sure you want to skip";

			if (title != null && !title.equals(""))
				interruptTitle = title;
			else
				interruptTitle = "Alert";
		}
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleAdInterruptedPopup title: " + title);

		return false;
	}

	/**
	 * Sets the "no fill" popup texts. With Unity they are read from the app's
	 * string resources, otherwise taken from the arguments or reset to the
	 * defaults. Returns false.
	 */
	@Override
	public boolean handleNoFillPopup(String message, String title) {
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup");

		// Same rules as the pre popup, using the noFillPopupMessage and noFillPopupTitle
		// resources.
		if (VmaxAdView.isUnityPresent && context != null) {
			if (message != null && !message.equals(""))
				noFillMessage = context.getResources().getString(
						context.getResources().getIdentifier(
								"noFillPopupMessage", "string", context.getPackageName()));

			if (title != null && !title.equals(""))
				noFillTitle = context.getResources().getString(
						context.getResources().getIdentifier(
								"noFillPopupTitle", "string", context.getPackageName()));
		} else {
			if (message != null && !message.equals(""))
				noFillMessage = message;
			else
				noFillMessage = "No Video available at the moment!";

			if (title != null && !title.equals(""))
				noFillTitle = title;
			else
				noFillTitle = "Alert";
		}
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup message: " + message);
		Log.i("vmax", "RewardVideoDelegate handleNoFillPopup title: " + title);

		return false;
	}

	/**
	 * Called for the impression cap popup; returns false.
	 */
	@Override
	public boolean handleImpressionCapPopup() {
		Log.i("vmax", "RewardVideoDelegate handleImpressionCapPopup");
		return false;
	}

}
