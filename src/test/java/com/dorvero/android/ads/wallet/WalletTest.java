/*
 * Tests WalletElement balances, reported through WalletListener into reports: longs for balances
 * and strings for refusals. The balance is stored AES-encrypted in the "vmax_incent" preferences
 * beside a Base64 key, which the first test uses to decrypt it. Totals also ask the mediation
 * selector about each app id and secret key pair listed, comma-separated, in a second preferences
 * file; in one test Partners replaces the selector's getCurrency so the answers are known.
 */
package com.dorvero.android.ads.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorvero.android.ads.mediation.VmaxMediationSelector;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Object> reports = new ArrayList<>();
	private final WalletListener listener = new WalletListener() {
		@Override
		public void onUpdateVirtualCurrency(long balance) {
			reports.add(balance);
		}

		@Override
		public void onUpdateFailedVirtualCurrency(String reason) {
			reports.add(reason);
		}
	};

	private WalletElement coins() {
		// A new Wallet per call, so two elements made this way share only what is stored under the
		// "coins" key.
		WalletElement coins = new Wallet(context).addWalletElement("coins");
		coins.setWalletListener(listener);
		return coins;
	}

	@Test
	public void awardSpendAndTotalKeepAnEncryptedBalance() throws Exception {
		Wallet wallet = Wallet.getInstance(context);
		assertNull(wallet.addWalletElement(null));
		assertNull(wallet.addWalletElement(""));
		WalletElement coins = wallet.addWalletElement("coins");
		coins.setWalletListener(listener);
		coins.setCurrencyName("Gold coins"); // a display name: the balance stays under "coins"

		coins.awardVirtualCurrency(10);
		coins.spendVirtualCurrency(3);
		coins.getTotalVirtualCurrency();

		// 10 awarded and 3 spent leaves 7, and the total call reports the same 7.
		assertEquals(List.of(10L, 7L, 7L), reports);
		SharedPreferences incent = context.getSharedPreferences("vmax_incent", 0);
		Cipher aes = Cipher.getInstance("AES");
		// The Base64 key stored under "key" decrypts the Base64 value stored under the element's
		// key, which must read as the decimal text "7".
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(incent.getString("key", null), 0), "AES"));
		assertEquals("7", new String(aes.doFinal(Base64.decode(incent.getString("coins", null), 0))));
		// A second element under the same key reads the same stored balance.
		coins().getTotalVirtualCurrency();
		assertEquals(7L, reports.get(3));
	}

	@Test
	public void badAmountsAreRefused() {
		WalletElement coins = coins();
		coins.awardVirtualCurrency(5);
		// Spending 6 of 5 is refused and leaves the balance alone; negative amounts are refused
		// for award and spend alike, so the last total is still 5.
		coins.spendVirtualCurrency(6);
		coins.awardVirtualCurrency(-1);
		coins.spendVirtualCurrency(-1);
		coins.getTotalVirtualCurrency();
		assertEquals(List.of(5L, "Insufficient currency to spend", "Invalid virtual currency",
				"Invalid virtual currency", 5L), reports);
	}

	@Test
	public void totalComesFromTheWalletWhenMediationHasNoCurrency() {
		WalletElement coins = coins();
		coins.awardVirtualCurrency(4);
		SharedPreferences tapjoy = context.getSharedPreferences("vmax_tapjoy", 0);
		tapjoy.edit().putString("appid", "a1").putString("secretkey", "s1").commit();
		// With the real selector, neither a single app id nor a comma-separated pair changes the
		// balance, so each total reports 4.
		coins.getTotalVirtualCurrency();
		tapjoy.edit().putString("appid", "a1,a2").putString("secretkey", "s1,s2").commit();
		coins.getTotalVirtualCurrency();
		assertEquals(List.of(4L, 4L, 4L), reports);
	}

	// Partners a1 and a2 hold 5 each; "down" does not answer.
	@Implements(VmaxMediationSelector.class)
	public static class Partners {
		@Implementation
		protected void getCurrency(WalletListener listener, String appId, String secretKey) {
			// Each listed id is answered separately, so the three ids give two answers of 5 and
			// one failure.
			if (appId.equals("down"))
				listener.onUpdateFailedVirtualCurrency("down");
			else
				listener.onUpdateVirtualCurrency(5);
		}
	}

	@Test
	@Config(shadows = Partners.class, instrumentedPackages = "com.dorvero.android.ads.mediation")
	public void eachTotalAwardsWhatThePartnersAnswered() {
		WalletElement coins = coins();
		context.getSharedPreferences("vmax_tapjoy", 0).edit().putString("appid", "a1,a2,down")
				.putString("secretkey", "s1,s2,s3").commit();
		coins.getTotalVirtualCurrency();
		coins.getTotalVirtualCurrency();
		// Each total adds the 10 the two answering partners report: 0 + 10 = 10, then 10 + 10 =
		// 20; the failing partner adds no entry to reports.
		assertEquals(List.of(10L, 20L), reports);
	}
}
