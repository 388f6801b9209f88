/*
 * Stores one named virtual-currency balance, AES-encrypted, in a shared preferences file and
 * reports each result through a WalletListener. The balance sits under keyName as Base64
 * ciphertext of its decimal text, and the Base64 AES key sits in the same file under
 * encryptionKeyName. getOrCreateSecretKey creates that key once, and decryptCurrency and
 * storeCurrency read it back. awardVirtualCurrency and spendVirtualCurrency read, adjust and write
 * the balance back. getTotalVirtualCurrency first asks VmaxMediationSelector for balances per
 * stored app id and adds them in. Results arrive only through walletListener callbacks, so
 * setWalletListener must be called first.
 */
package com.dorvero.android.ads.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.dorvero.android.ads.mediation.VmaxMediationSelector;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class WalletElement {
	public WalletListener walletListener;
	private Context context;
	private SharedPreferences walletPreferences;// incent preferences
	private SharedPreferences mediationPreferences;// tapjoy preferences
	/**
	 * Zero means no icon; it is set directly or resolved from a drawable name.
	 */
	public int iconid = 0;
	public String keyName;
	/**
	 * Names the preference entry holding the Base64 AES key, which shares the file with balances,
	 * so no wallet key may equal this name.
	 */
	private String encryptionKeyName = "key";
	/**
	 * Reassigned from preferences before each use, so it always reflects the stored key rather
	 * than this initial text.
	 */
	private String secretKey = "value";
	private boolean loggingEnabled = true;
	/**
	 * Shared by the callbacks of one getTotalVirtualCurrency round and reset when each round
	 * starts, so rounds must not overlap.
	 */
	private int responseCount = 0;
	private long totalCurrency = 0;
	public String drawableIconName = "";
	public String currencyName = "";
	private String tapjoyPrefsName = "vmax_tapjoy";
	private String incentPrefsName = "vmax_incent";

	public WalletElement(Context context, String key) {
		this.context = context;
		this.keyName = key;
		// On API 11 and above, MODE_MULTI_PROCESS is requested so writes from other processes are
		// reloaded; older versions get MODE_PRIVATE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			walletPreferences = context.getSharedPreferences(incentPrefsName, Context.MODE_MULTI_PROCESS);

		} else {
			walletPreferences = context.getSharedPreferences(incentPrefsName, Context.MODE_PRIVATE);

		}

		if (key != null && !key.equals("")) {
			if (!walletPreferences.contains(key)) {
				// The placeholder value is the key string itself, not ciphertext; if
				// decryptCurrency cannot decrypt it, its catch returns 0 as the starting balance.
				walletPreferences.edit().putString(key, key).commit();
				Log.i("vmax","Key created");
			} else {
				Log.i("vmax","Error Code : 3001 , Error Message : The requested key already exists");
			}
		} else {
			Log.i("vmax","Error Code : 3006 , Error Message : Wallet key can not be null/empty");
		}

	}

	public void awardVirtualCurrency(long virtualCurrency) {

		long initTotalCurrency = 0;

		try {
			// Negative amounts are refused with a failure callback before the stored value is
			// touched.
			if (virtualCurrency < 0) {
				// if virtual currency less than zero return fail updated
				// virtual currency
				walletListener.onUpdateFailedVirtualCurrency("Invalid virtual currency");

			} else {
				Log.i("vmax","awardVirtualCurrency :: " + keyName);

				if (walletPreferences.contains(keyName)) {

					initTotalCurrency = decryptCurrency(walletPreferences.getString(keyName, keyName));

					// Only a positive sum is stored. Example: 100 plus 50 stores and reports 150,
					// while 0 plus 0 only reports 0. If the long sum overflows, it wraps negative,
					// and the old balance is reported unchanged.
					if (initTotalCurrency < Long.MAX_VALUE && (initTotalCurrency + virtualCurrency) > 0) {

						long updated_curr = initTotalCurrency + virtualCurrency;
						// encrypt currency and store in preference.
						storeCurrency(updated_curr);
						walletListener.onUpdateVirtualCurrency(updated_curr);
					} else {
						// if totalcurrency + virtualCurrency is not above 0
						// return initial total virtual currency balance
						walletListener.onUpdateVirtualCurrency(initTotalCurrency);
					}

				} else {
					walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");
				}
			}
		} catch (NumberFormatException e) {

		} catch (Exception e) {

		}

	}

	public String getKey() {
		return keyName;
	}

	public void getTotalVirtualCurrency() {
		if (loggingEnabled)
			Log.i("vmax","getTotalVirtualCurrency :: " + keyName);

		String t_appid = "", t_secretkey = "";
		// Both are cleared here, so the multi-id callbacks add up only this round's responses.
		responseCount = 0;
		totalCurrency = 0;

		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mediationPreferences = context.getSharedPreferences(tapjoyPrefsName, Context.MODE_MULTI_PROCESS);

			} else {
				mediationPreferences = context.getSharedPreferences(tapjoyPrefsName, Context.MODE_PRIVATE);

			}

			if (mediationPreferences.contains("appid")) {
				t_appid = mediationPreferences.getString("appid", null);
				t_secretkey = mediationPreferences.getString("secretkey", null);

				if (loggingEnabled) {
					Log.i("vmax","getTotalVirtualCurrency t_appid:: " + t_appid);
				}

				
				VmaxMediationSelector vms = new VmaxMediationSelector(context, null, null,null);

				// A comma means several ids. The secretkey entry is split the same way and paired
				// by index, so both lists need equal lengths.
				if (t_appid.indexOf(',') != -1) {
					
					String str_t_appid[] = t_appid.split(",");
					String str_t_secretkey[] = t_secretkey.split(",");

					for (int i = 0; i < str_t_appid.length; i++) {
						
						// Every callback, success or failure, increments responseCount, and only
						// the one that brings it to the number of ids awards the sum. Example: ids
						// "a,b" answering 30 and a failure award 30.
						vms.getCurrency(new WalletListener() {
							@Override
							public void onUpdateVirtualCurrency(long balance) {
								responseCount++;
								if (loggingEnabled)
									Log.i("vmax","onUpdateVirtualCurrency  count:: " + responseCount);

								totalCurrency = totalCurrency + balance;
								if (responseCount == str_t_appid.length) {
									if (loggingEnabled)
										Log.i("vmax","getTotalVirtualCurrency final count:: ");

									// The remote total is added to the stored balance, not written
									// over it.
									awardVirtualCurrency(totalCurrency);
								}
							}

							@Override
							public void onUpdateFailedVirtualCurrency(String reason) {
								responseCount++;
								if (loggingEnabled)
									Log.i("vmax","onUpdateFailedVirtualCurrency  count:: " + responseCount);

								if (responseCount == str_t_appid.length) {
									if (loggingEnabled)
										Log.i("vmax","getTotalVirtualCurrency final count:: ");

									awardVirtualCurrency(totalCurrency);

								}

							}
						}, str_t_appid[i], str_t_secretkey[i]);
					}
					
				}else{
					// The single-id lookup runs only with a listener set; on failure the stored
					// balance is reported unchanged.
					if (walletListener != null) {
						vms.getCurrency(new WalletListener() {
							@Override
							public void onUpdateVirtualCurrency(long balance) {
								awardVirtualCurrency(balance);
							}

							@Override
							public void onUpdateFailedVirtualCurrency(String reason) {
								updateCurrency();

							}
						}, t_appid, t_secretkey);
					}
				
				}

			}else{
				// Without a stored app id, only the current stored balance is reported.
				updateCurrency();
			}
			if (loggingEnabled)
				Log.i("vmax","getTotalVirtualCurrency process complete:: ");

		} catch (Exception e) {

		}
	}

	/**
	 * Reports the decrypted stored balance without changing it, or a failure if this wallet's
	 * entry is missing.
	 */
	private void updateCurrency() {
		long initTotalCurrency = 0;
		if (walletPreferences.contains(keyName)) {
			String encrypted_curency = walletPreferences.getString(keyName, keyName);

			if (loggingEnabled)
				Log.i("vmax","Encrypted currency: " + encrypted_curency);
			// get decrypted currency here
			initTotalCurrency = decryptCurrency(encrypted_curency);

			walletListener.onUpdateVirtualCurrency(initTotalCurrency);

		} else {
			walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");
		}
	}

	public void setCurrencyIcon(int drawableId) {
		iconid = drawableId;
	}

	/**
	 * getIdentifier gives 0 when no drawable has that name, the same value used for a null or
	 * empty name.
	 */
	public void setCurrencyIconName(String name) {
		drawableIconName = name;
		if(drawableIconName != null && !drawableIconName.equals(""))
		this.iconid = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		else
			this.iconid = 0;	

	}

	public void setCurrencyName(String name) {
		currencyName = name;

	}

	public void setWalletListener(WalletListener listener) {
		this.walletListener = listener;

	}

	public void spendVirtualCurrency(long virtualCurrencyToSpend) {
		if (loggingEnabled)
			Log.i("vmax","setSpendVirtualCurrency :: " + keyName);

		try {
			if (virtualCurrencyToSpend < 0) {
				walletListener.onUpdateFailedVirtualCurrency("Invalid virtual currency");

			} else {

				if (walletPreferences.contains(keyName)) {

					String encrypted_curency = walletPreferences.getString(keyName, keyName);

					if (loggingEnabled)
						Log.i("vmax","Encrypted currency: " + encrypted_curency);
					// get decrypted currency from here....
					long Initial_curr_balance = decryptCurrency(encrypted_curency);

					// Spending the whole balance is allowed. Example: with balance 40, spending 40
					// stores 0, and spending 41 reports insufficient currency and stores nothing.
					if (Initial_curr_balance >= virtualCurrencyToSpend) {
						long updated_curr = Initial_curr_balance - virtualCurrencyToSpend;

						storeCurrency(updated_curr);

						if (loggingEnabled)
							Log.i("vmax","updated_curr: " + updated_curr);

						walletListener.onUpdateVirtualCurrency(updated_curr);

					} else {

						walletListener.onUpdateFailedVirtualCurrency("Insufficient currency to spend");
					}

				} else {
					walletListener.onUpdateFailedVirtualCurrency("Wallet Element is not created.");

				}
			}
		} catch (Exception e) {

		}

	}

	private long decryptCurrency(String encrypted_Currency) {
		long decrypted_curr = 0;
		// Ensures a key entry exists first; if it is still missing, nothing is decrypted and 0 is
		// returned.
		getOrCreateSecretKey();
		try {

			String clear_currency = null;
			if (walletPreferences.contains(encryptionKeyName)) {
				if (encrypted_Currency != null && !encrypted_Currency.equals("")) {
					secretKey = walletPreferences.getString(encryptionKeyName, "");
					byte[] raw;
					Cipher cipher;
					// Plain "AES" takes the provider's default mode and padding; storeCurrency
					// uses the same string, so both must change together.
					cipher = Cipher.getInstance("AES");
					raw = Base64.decode(secretKey, Base64.DEFAULT);
					SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
					cipher.init(Cipher.DECRYPT_MODE, skeySpec);

					byte[] encrypted = Base64.decode(encrypted_Currency, Base64.DEFAULT);
					byte[] original = cipher.doFinal(encrypted);
					clear_currency = new String(original, "UTF-8");

					// An empty plaintext, or any decoding, decryption or parsing exception, leaves
					// the result at 0, so an unreadable balance reads as 0.
					if (!clear_currency.equals(""))
						decrypted_curr = Long.parseLong(clear_currency);
				}
			}

		} catch (Exception e) {

		}

		return decrypted_curr;
	}

	/**
	 * Encrypts the balance and writes it under keyName, after getOrCreateSecretKey has made sure a
	 * key exists.
	 */
	private void storeCurrency(long total) {
		getOrCreateSecretKey();
		try {
			byte[] raw;
			Cipher cipher;
			cipher = Cipher.getInstance("AES");
			if (walletPreferences.contains(encryptionKeyName)) {
				secretKey = walletPreferences.getString(encryptionKeyName, "");
				raw = Base64.decode(secretKey, Base64.DEFAULT);
				SecretKeySpec skeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

				// The balance is encrypted as its decimal text; for example, 150 becomes the UTF-8
				// bytes of "150".
				byte[] encrypted = cipher.doFinal(String.valueOf(total).getBytes("UTF-8"));

				String toEncodeforPrefs = Base64.encodeToString(encrypted, Base64.DEFAULT);
				// If any earlier step throws, the catch skips this write and the previous balance
				// stays stored.
				walletPreferences.edit().putString(keyName, toEncodeforPrefs).commit();

			}

		} catch (Exception e) {

		}
	}

	private String getOrCreateSecretKey() {
		String toEncodeforPrefs = "";
		if (walletPreferences.contains(encryptionKeyName)) {
			secretKey = walletPreferences.getString(encryptionKeyName, "");
			toEncodeforPrefs = secretKey;
		} else {
			try {
				// A 128-bit AES key is generated once per preferences file, and every
				// WalletElement reading that file shares it.
				SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
				KeyGenerator kGen = KeyGenerator.getInstance("AES");
				kGen.init(128, sr);
				SecretKey sKey = new SecretKeySpec(kGen.generateKey().getEncoded(), "AES");

				toEncodeforPrefs = Base64.encodeToString(sKey.getEncoded(), Base64.DEFAULT);

				walletPreferences.edit().putString(encryptionKeyName, toEncodeforPrefs).commit();

			} catch (Exception e) {

			}
		}
		// Returns empty text if key creation failed; callers ignore this value and read the entry
		// from preferences instead.
		return toEncodeforPrefs;

	}

}
