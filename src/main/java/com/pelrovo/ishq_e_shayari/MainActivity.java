/*
 * Home screen that sends the user to the shayari sections and runs interstitial ads along the way.
 * onCreate creates one AdMob and one Facebook interstitial. Their listeners set the shared
 * UILApplication ads-enabled flag to true on load and to false on failure, display or dismissal.
 * The English, Hindi, search and favourites buttons store a destination code in
 * UILApplication.interstitialCount and show an interstitial while the flag is set; the ad's
 * dismiss callback then opens the screen that code names. Two seconds after creation a sliding
 * panel is expanded and UILApplication.bannerLoaded is set, and onResume re-expands the panel
 * while that flag holds.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MainActivity extends Activity {

    AdRequest adRequest;
    AdView adView;
    LinearLayout bannerLayout;

    SharedPreferences prefs;
    private ImageView animView;
    private AnimationDrawable animDrawable;
    private int panelHeight;

    private SlidingUpPanelLayout slidingPanel;
    LinearLayout slideHintLayout;

    private boolean sliderOpened = false;
    Handler handler;
    ImageButton engSmsButton;
    ImageButton hindiSmsButton;
    int langId = 1;

    ImageButton updateButton;
    ImageButton picSmsButton;
    ImageButton favButton;
    ImageButton searchButton;
    static com.facebook.ads.InterstitialAd facebookInterstitial;
    static InterstitialAd adMobInterstitial;

    /**
     * Reads the static interstitials assigned in onCreate, so it must run only after a
     * MainActivity has been created. AdMob is tried first and Facebook second. If neither has an
     * ad loaded, nothing is shown and no screen is opened from here.
     */
    public static void showInterstitialAd() {
        if (UILApplication.isAdsEnabled()) {
            if (adMobInterstitial.isLoaded())
                adMobInterstitial.show();
            else if (facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With bannerLoaded cleared, onResume stops forcing the panel open until a later
        // onCreate's two-second timer sets the flag again.
        UILApplication.bannerLoaded = false;
        // An ad needs more than two counted clicks, so a count of 3 qualifies and 2 does not.
        // Facebook is preferred here, the reverse of showInterstitialAd. When an ad is shown, the
        // activity is not finished and the back press only displays the ad.
        if (UILApplication.isInterstitialReady() && UILApplication.getClickCount() > 2) {
            if (UILApplication.facebookAd.isAdLoaded()) {
                UILApplication.facebookAd.show();

            } else if (UILApplication.interstitial.isLoaded()) {
                UILApplication.interstitial.show();
            } else {
                super.onBackPressed();
                // NEW_TASK together with CLEAR_TASK starts Thanks as the sole activity of a fresh
                // task, so the home screen is not left beneath it.
                Intent intnet = new Intent(getApplicationContext(), Thanks.class);
                intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intnet);
                finish();

            }
        } else {
            super.onBackPressed();
            // Same exit path as above, used when the click threshold or interstitial readiness is
            // not met.
            Intent intnet = new Intent(getApplicationContext(), Thanks.class);
            intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intnet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intnet);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One AdRequest is reused for the banner and for every interstitial load in this activity.
        adRequest = new AdRequest.Builder().build();

        handler = new Handler();
        bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdUnitId(getString(R.string.admob_inter));
        // The AdMob listener keeps UILApplication's ads flag in step with this ad. It goes true on
        // load and false on failure or close, so later button taps navigate directly.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                UILApplication.setAdsEnabled(false);
                // Open the screen that was chosen before the interstitial was shown.
                switch (UILApplication.interstitialCount) {
                    case 1:
                        startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 1));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 2));
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, SearchInfo.class));
                        break;
                    case 4:
                        startActivity(new Intent(MainActivity.this, FavList.class));
                        break;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                UILApplication.setAdsEnabled(false);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                UILApplication.setAdsEnabled(true);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                UILApplication.setAdsEnabled(true);
                Log.i("Ads", "FB ad loaded");

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                UILApplication.setAdsEnabled(false);
                Log.i("Ads", "Error FB ad loaded");
                 // A Facebook load failure falls back to loading the AdMob interstitial with the
                 // shared request.
                 adMobInterstitial.loadAd(adRequest);
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Uses the same destination mapping as AdMob's onAdClosed, so both networks end on
                // the screen the user picked.
                UILApplication.setAdsEnabled(false);
                switch (UILApplication.interstitialCount) {
                    case 1:
                        startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 1));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 2));
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, SearchInfo.class));
                        break;
                    case 4:
                        startActivity(new Intent(MainActivity.this, FavList.class));
                        break;

                }
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Clearing the flag on display means isAdsEnabled reads false while this ad is on
                // screen and after it.
                UILApplication.setAdsEnabled(false);
            }
        });

        // Only one network is loaded at start. AdMob is requested here only when Facebook is not
        // installed, and otherwise only after a Facebook error.
        if (UILApplication.isFacebookInstalled()) {
            facebookInterstitial.loadAd();
        }
        else{
            adMobInterstitial.loadAd(adRequest);
        }
        slideHintLayout = (LinearLayout) findViewById(R.id.slidder);
        animView = (ImageView) findViewById(R.id.animview);
        animView.setBackgroundResource(R.drawable.amin);
        // Posting delays the AnimationDrawable start until the view is attached; starting it
        // directly in onCreate may not animate.
        animView.post(new Runnable() {
            @Override
            public void run() {
                // Start the animation.
                animDrawable = (AnimationDrawable) animView.getBackground();
                animDrawable.start();
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel's initial height is kept so that onPanelSlide can restore it on every slide
        // step.
        panelHeight = slidingPanel.getPanelHeight();
        // After 2000 ms the panel is expanded, the hint is hidden, and bannerLoaded is set so that
        // onResume repeats the expansion.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                UILApplication.bannerLoaded = true;
                slideHintLayout.setVisibility(View.GONE);
            }
        }, 2000);

        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                slidingPanel.setPanelHeight(panelHeight);

            }


            @Override
            public void onPanelCollapsed(View panel) {
            }

            @Override
            public void onPanelExpanded(View panel) {
                slideHintLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPanelAnchored(View panel) {
                System.out.println("Pannel Anchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                System.out.println("Pannel hidden");
            }
        });

        engSmsButton = (ImageButton) findViewById(R.id.engsms);
        engSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each counted tap raises the click count that onBackPressed compares with 2.
                UILApplication.incrementClickCount();
               // This button stores its destination code before the ads check. The Hindi, search
               // and favourites buttons store theirs only inside the ads branch.
               UILApplication.interstitialCount = 1;
                 if (UILApplication.isAdsEnabled()) {
                    showInterstitialAd();
                } else {
                    startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 1));
                }
            }
        });
        hindiSmsButton = (ImageButton) findViewById(R.id.hndsms);
        hindiSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILApplication.incrementClickCount();

                // With ads enabled, the Hindi list opens only from the interstitial's dismiss
                // callback, using code 2.
                if (UILApplication.isAdsEnabled()) {
                    UILApplication.interstitialCount = 2;
                    showInterstitialAd();
                } else {
                    startActivity(new Intent(MainActivity.this, SMSCatList.class).putExtra("lang_id", 2));
                }

            }
        });


        updateButton = (ImageButton) findViewById(R.id.update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILApplication.incrementClickCount();
                // The update and picture buttons count the click but never show an interstitial.
                startActivity(new Intent(MainActivity.this, UpdateContent.class));
            }
        });

        picSmsButton = (ImageButton) findViewById(R.id.picsms);
        picSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILApplication.incrementClickCount();

                startActivity(new Intent(MainActivity.this, ImageHome.class));
            }
        });

        searchButton = (ImageButton) findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILApplication.incrementClickCount();
                // Same pattern as the Hindi button, with code 3 for search.
                if (UILApplication.isAdsEnabled()) {
                    UILApplication.interstitialCount = 3;
                    showInterstitialAd();
                } else {
                    startActivity(new Intent(MainActivity.this, SearchInfo.class));
                }

            }
        });

        favButton = (ImageButton) findViewById(R.id.fav);

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UILApplication.incrementClickCount();

                // Same pattern again, with code 4 for favourites.
                if (UILApplication.isAdsEnabled()) {
                    UILApplication.interstitialCount = 4;
                    showInterstitialAd();
                } else {
                    startActivity(new Intent(MainActivity.this, FavList.class));
                }          }
        });

        final ImageButton rateUsButton = (ImageButton) findViewById(R.id.rateus);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the app's store listing through a market: URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelrovo.ishq_e_shayari")));
            }
        });


        final ImageButton fbLikeButton = (ImageButton) findViewById(R.id.fblike);
        fbLikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://short.example/like")));
            }
        });

        final ImageButton moreAppsButton = (ImageButton) findViewById(R.id.moreapps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW);
                intentBrowser.setData(Uri.parse("http://short.example/apps"));
                // The toast is shown before the browser intent is started.
                Toast.makeText(MainActivity.this, "You have selected More app", Toast.LENGTH_SHORT).show();
                startActivity(intentBrowser);
            }
        });

        final ImageButton referButton = (ImageButton) findViewById(R.id.refer);
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tries an sms: URI with a prefilled body. If no activity handles it, it
                // retries by MIME type, and if that also fails it shows a toast.
                try {
                    Intent intentSMS = new Intent(Intent.ACTION_VIEW);
                    intentSMS.setData(Uri.parse("sms:"));
                    intentSMS.putExtra("sms_body", "Check out this Android application that I'm using which has the most amazing Ishq Shayaris - https://short.example/app");
                    startActivity(intentSMS);
                } catch (android.content.ActivityNotFoundException ex) {
                    try {
                        Intent intentSMS = new Intent(Intent.ACTION_VIEW);
                        intentSMS.putExtra("sms_body", "Check out this Android application that I'm using which has the most amazing Ishq Shayaris - https://short.example/app");
                        intentSMS.setType("vnd.android-dir/mms-sms");
                        startActivity(intentSMS);
                    } catch (android.content.ActivityNotFoundException exc) {
                        Toast.makeText(MainActivity.this, "No app found to send SMS", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        final ImageButton opsButton = (ImageButton) findViewById(R.id.ops);
        opsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The refer button's visibility serves as the toggle state for all four share
                // buttons. INVISIBLE keeps their layout space, so the row does not reflow.
                if (referButton.getVisibility() == View.VISIBLE) {
                    referButton.setVisibility(View.INVISIBLE);
                    moreAppsButton.setVisibility(View.INVISIBLE);
                    fbLikeButton.setVisibility(View.INVISIBLE);
                    rateUsButton.setVisibility(View.INVISIBLE);


                } else {
                    referButton.setVisibility(View.VISIBLE);
                    moreAppsButton.setVisibility(View.VISIBLE);
                    fbLikeButton.setVisibility(View.VISIBLE);
                    rateUsButton.setVisibility(View.VISIBLE);

                }

            }
        });

        // The font asset is loaded once and shared by the two text views below.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "font/MATURASC.TTF");
        TextView hinduSmsText = (TextView) findViewById(R.id.hindi_main);
        hinduSmsText.setTypeface(typeface);
        TextView picSmsText = (TextView) findViewById(R.id.picsms_txt);
        picSmsText.setTypeface(typeface);


        if (!UILApplication.isDebugMode()) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner AdView follows the activity lifecycle: pause, resume and destroy are
        // forwarded from the matching callbacks.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bannerLoaded is set by the two-second timer in onCreate and cleared in onBackPressed, so
        // a return to this screen reopens the panel at once.
        if (UILApplication.bannerLoaded) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            slideHintLayout.setVisibility(View.GONE);
        }
        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


}
