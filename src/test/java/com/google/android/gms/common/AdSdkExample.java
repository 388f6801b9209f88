/*
 * Walks through the bundled ad SDK as a publisher app would and prints each outcome instead of
 * asserting it. A wallet element is awarded and spent, then bound as the payout of a reward video
 * and an offerwall; a native ad is read from JSON; an MRAID controller is fed one orientation
 * command; and a ConnectionResult is written to a Parcel and read back. The printed values follow
 * the behaviour that WalletTest, NativeAdTest, MraidControllerTest and ConnectionResultParcelTest
 * assert.
 */
package com.google.android.gms.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Parcel;

import com.dorvero.android.ads.api.AdWebView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.mraid.controller.MraidController;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.reward.OfferwallCollection;
import com.dorvero.android.ads.reward.RewardVideoCollection;
import com.dorvero.android.ads.wallet.Wallet;
import com.dorvero.android.ads.wallet.WalletElement;
import com.dorvero.android.ads.wallet.WalletListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * One short example of the bundled ad SDK parts and Play services' ConnectionResult parcel, called as a publisher
 * app would; prints what comes back. Run with: mvn -q test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The activity serves as the context, and "coins" is the key the balance is kept under.
        WalletElement coins = Wallet.getInstance(activity).addWalletElement("coins");
        coins.setWalletListener(new WalletListener() {
            @Override
            public void onUpdateVirtualCurrency(long balance) {
                System.out.println("wallet: balance " + balance);
            }

            @Override
            public void onUpdateFailedVirtualCurrency(String reason) {
                System.out.println("wallet: refused, " + reason);
            }
        });
        // Prints balance 10, then 7; the spend of 50 exceeds 7, so it prints a refusal and the
        // balance stays 7.
        coins.awardVirtualCurrency(10);
        coins.spendVirtualCurrency(3);
        coins.spendVirtualCurrency(50);

        RewardVideoCollection videos = RewardVideoCollection.getInstance(activity);
        OfferwallCollection walls = OfferwallCollection.getInstance(activity);
        // Both are bound to the same element, so the printed line names the key "coins" twice.
        videos.addRewardVideoElement("level1", coins);
        walls.addOfferwallElement("wall", coins);
        System.out.println("reward video level1 pays in " + videos.getRewardVideoElement("level1").getWalletElement().getKey()
                + ", offerwall wall pays in " + walls.getOfferwallElement("wall").getWalletElement().getKey());

        // Nothing here opens market: links, so getLink() gives the fallback.
        NativeAd ad = new NativeAd(new JSONObject("{title: 'Ishq-e-Shayari', linkUrl: 'market://details?id=com.pelrovo',"
                + " linkFallback: 'https://example.com/shayari'}"), activity);
        // Prints the title and the fallback URL.
        System.out.println("native ad: " + ad.getTitle() + ", link " + ad.getLink());

        VmaxAdView adView = new VmaxAdView(activity, VmaxAdView.UX_BANNER);
        // The ad view gets a web view child and becomes the content view before the controller is
        // built, as in MraidControllerTest.
        adView.addView(new AdWebView(activity));
        activity.setContentView(adView);
        MraidController mraid = new MraidController("<div>ad</div>", null,
                html -> System.out.println("mraid: creative wrapped, " + html.length() + " characters"), adView);
        shadowOf(Looper.getMainLooper()).idle(); // the controller hands on the creative from a main-thread message
        // What the creative's mraid.js sends through the bridge:
        mraid.handleMraidCommand("mraid://{\"functionName\": \"setOrientationProperties\", \"args\": {\"orientationProperties\":"
                + " {\"allowOrientationChange\": \"true\", \"forceOrientation\": \"landscape\"}}}");
        // The command sets the activity's requested orientation, so landscape is expected here.
        int orientation = activity.getRequestedOrientation();
        System.out.println("mraid: setOrientationProperties landscape, activity's requested orientation "
                + (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : String.valueOf(orientation)));

        // The platform requires a mutability flag on PendingIntent in newer Android versions;
        // FLAG_IMMUTABLE fixes its contents.
        PendingIntent signIn = PendingIntent.getActivity(activity, 7, new Intent("com.google.android.gms.SIGN_IN"),
                PendingIntent.FLAG_IMMUTABLE);
        Parcel parcel = Parcel.obtain();
        h.a(new ConnectionResult(1, 6, signIn, "Resolution required"), parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // reading.
        parcel.setDataPosition(0);
        ConnectionResult read = (ConnectionResult) new h().createFromParcel(parcel);
        // PendingIntent.equals compares the underlying token, so the read-back resolution equals
        // signIn.
        System.out.println("ConnectionResult: error " + read.getErrorCode() + ", \"" + read.getErrorMessage()
                + "\", resolution " + (signIn.equals(read.getResolution()) ? "the sign-in PendingIntent" : read.getResolution()));
    }
}
