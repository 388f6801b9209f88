package com.dorvero.android.ads.reward;

/**
 * Callbacks for one reward video. The handle methods receive the popup texts and return a boolean,
 * which RewardVideoDelegate always answers with false.
 */
public interface RewardVideoListener {

	/**
	 * Called when the video has completed.
	 */
	public void onRewardVideoCompleted(long verifyCode);

	/**
	 * Called when the video encounters an error.
	 * @param errorMessage - the error message
	 */
	public void onRewardVideoPlaybackError(String errorMessage);

	/**
	 * Called when the video is interrupted.
	 */
	public void onRewardVideoInterrupted(String interruptMessage);

	/**
	 * Called when the "show pre" popup is to be shown.
	 */
	public boolean handleShowPrePopup(String infoMessage, String infoTitle);

	/**
	 * Called when the "show post" popup is to be shown.
	 */
	public boolean handleShowPostPopup(String infoMessage, String infoTitle);

	/**
	 * Called when the "ad interrupted" popup is to be shown.
	 */
	public boolean handleAdInterruptedPopup(String interruptMessage, String interruptTitle);

	/**
	 * Called when the "no fill" popup is to be shown.
	 */
	public boolean handleNoFillPopup(String noFillMessage, String noFillTitle);

	/**
	 * Called when the impression cap popup is to be shown.
	 */
	public boolean handleImpressionCapPopup();

}
