/*
 * Checks the reward video and offerwall collections, which keep one element per non-empty key
 * bound to a WalletElement, and the popup texts RewardVideoDelegate keeps in static fields. coins
 * is the wallet element each element pays into. texts joins those static fields in a fixed order
 * so one assertion covers all eight.
 */
package com.dorvero.android.ads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.dorvero.android.ads.wallet.WalletElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final WalletElement coins = new WalletElement(context, "coins");

	@Test
	public void collectionsKeepOneElementPerKey() {
		RewardVideoCollection videos = RewardVideoCollection.getInstance(context);
		RewardVideo video = videos.addRewardVideoElement("level1", coins);
		// A second add under the same key returns the first element and keeps its wallet element;
		// the null passed here does not replace coins.
		assertSame(video, videos.addRewardVideoElement("level1", null));
		assertSame(video, videos.getRewardVideoElement("level1"));
		assertSame(coins, video.getWalletElement());
		// An empty or null key is refused with null, and lookups of such keys or of unknown keys
		// also give null.
		assertNull(videos.addRewardVideoElement("", coins));
		assertNull(videos.getRewardVideoElement(null));
		assertNull(videos.getRewardVideoElement("level2"));

		OfferwallCollection walls = OfferwallCollection.getInstance(context);
		Offerwall wall = walls.addOfferwallElement("wall", coins);
		assertSame(wall, walls.addOfferwallElement("wall", null));
		assertSame(wall, walls.getOfferwallElement("wall"));
		assertNull(walls.addOfferwallElement(null, coins));
		assertNull(walls.getOfferwallElement(""));
	}

	@Test
	public void popupTextsComeFromTheArgumentsOrTheDefaults() {
		// The three callbacks are empty because only the popup handlers are exercised.
		RewardVideoDelegate delegate = new RewardVideoDelegate(context) {
			@Override
			public void onRewardVideoCompleted(long verifyCode) {
			}

			@Override
			public void onRewardVideoPlaybackError(String errorMessage) {
			}

			@Override
			public void onRewardVideoInterrupted(String interruptMessage) {
			}
		};
		// Each handler stores its message and title arguments in static fields that texts reads
		// back.
		delegate.handleShowPrePopup("Earn 5 gems", "Gems");
		delegate.handleShowPostPopup("You got 5 gems", "Done");
		delegate.handleAdInterruptedPopup("Skip?", "Wait");
		delegate.handleNoFillPopup("Nothing now", "Sorry");
		assertEquals("Earn 5 gems|Gems|You got 5 gems|Done|Skip?|Wait|Nothing now|Sorry", texts());

		// A null or empty argument is replaced by its default text, in which <rewardAmt> and
		// <currencyName> remain as literal markers.
		delegate.handleShowPrePopup("", null);
		delegate.handleShowPostPopup(null, "");
		delegate.handleAdInterruptedPopup("", "");
		delegate.handleNoFillPopup(null, null);
		assertEquals("Watch the video and earn <rewardAmt> <currencyName>|Watch Video"
				+ "|You've earned <rewardAmt> <currencyName>|Video Complete"
				+ "|You might lose your reward? Are you sure you want to skip|Alert"
				+ "|No Video available at the moment!|Alert", texts());
	}

	private static String texts() {
		// The fields are static, so they hold whatever the last delegate set.
		return String.join("|", RewardVideoDelegate.preMessage, RewardVideoDelegate.preTitle,
				RewardVideoDelegate.postMessage, RewardVideoDelegate.postTitle, RewardVideoDelegate.interruptMessage,
				RewardVideoDelegate.interruptTitle, RewardVideoDelegate.noFillMessage, RewardVideoDelegate.noFillTitle);
	}
}
