package com.dorvero.android.ads.wallet;

/**
 * Receives results from WalletElement. A success always carries the whole balance, not the change.
 */
public interface WalletListener {

	/** Called with the updated virtual currency balance.
	 *
	 * @param currencyBal
	 *            Updated currency value.
	 *            */

	public void onUpdateVirtualCurrency(long currencyBal);

	/** Called when the virtual currency could not be updated.
	 *
	 * @param text
	 *            Failure description. */

	public void onUpdateFailedVirtualCurrency(String text);

}
