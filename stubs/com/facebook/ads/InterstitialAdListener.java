// Stand-in for Facebook Audience Network's InterstitialAdListener: the callbacks an interstitial reports.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdClicked(Ad ad);
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError adError);
    void onInterstitialDismissed(Ad ad);
    void onInterstitialDisplayed(Ad ad);
}
