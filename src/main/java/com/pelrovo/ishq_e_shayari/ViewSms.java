/*
 * Shows the SMS texts of one category as swipeable pages and lets the user send, copy, share or
 * favourite the text on the current page. onCreate reads cat_id, pos and lang_id from the
 * launching intent, loads the list once from SmsDatabase (opening and closing the database around
 * the read) and hands it to the inner pager adapter. Every action button looks up the pager's
 * current page index in smsList, so list and pages must stay aligned. A banner ad is loaded at
 * start and is paused, resumed and destroyed with the activity.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ViewSms extends Activity {

    ViewPager pager;
    /**
     * Assigned only in onCreate; page i of the pager shows element i.
     */
    private ArrayList<ListItem> smsList;
    private int position;
    int langId;
    private int catId;
    SmsDatabase smsDb;
    private Typeface typeface;
    /**
     * currentSms and currentText are overwritten by each button before use, so they hold the item
     * and text of the most recent action.
     */
    ListItem currentSms;
    FloatingActionButton  copyButton ,whatsappButton;
    private String currentText;
    LinearLayout bannerLayout;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * Sends a plain-text ACTION_SEND restricted to the WhatsApp package, wrapped in a chooser
     * titled "Share with".
     */
    private void shareToWhatsApp(String msg){
        Intent whatsappIntent = new Intent( android.content.Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.whatsapp");
        if (whatsappIntent != null) {
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, msg);
            startActivity(Intent.createChooser(whatsappIntent, "Share with"));
        } else {
            Toast.makeText(ViewSms.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my);
        bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);
        adView = (AdView) findViewById(R.id.adView);
        // One ad request is built and loaded into the banner each time the activity is created.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The custom font from assets is reused for the page text and the menu labels.
        typeface = Typeface.createFromAsset(getAssets(),"font/MATURASC.TTF");
        // A missing key reads as 0, but an intent with no extras at all makes getExtras() return
        // null, and these calls then fail.
        catId = getIntent().getExtras().getInt("cat_id");
        // pos is used twice: as the highest sms_id loaded below and as the page the pager opens
        // on.
        position = getIntent().getExtras().getInt("pos");

        langId = getIntent().getExtras().getInt("lang_id");
        currentSms = new ListItem();
        smsList = new ArrayList<ListItem>();
        smsDb = new SmsDatabase(getApplicationContext());
        smsDb.open();
        // Loads only rows whose sms_id is at most pos, oldest first; for pos 4 that means ids up
        // to 4. The database is closed right after, and the fav button reopens it on demand.
        smsList = smsDb.getSmsInCategoryUpTo(catId, position);
        smsDb.close();

        pager = (ViewPager) findViewById(R.id.pager);
        // Each page change counts as a click for UILApplication, as do taps on the home, language
        // and picture menus below.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                UILApplication.incrementClickCount();
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The adapter must be set first, because setCurrentItem has no page to select on a pager
        // without pages.
        pager.setAdapter(new SmsPagerAdapter());
        pager.setCurrentItem(position);
        TextView  home = (TextView) findViewById(R.id.home);
        home.setTypeface(typeface);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Home
                UILApplication.incrementClickCount();
                // When UILApplication reports its cache as loaded, the tap only sets
                // interstitialCount to 5 and stays here. Otherwise it opens MainActivity in a
                // fresh task that clears existing activities, then finishes this one.
                if(UILApplication.isCacheLoaded()){
                    UILApplication.interstitialCount = 5;
                }else{
                    Intent intent = new Intent(ViewSms.this,MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }

            }
        });
        TextView sms_menu = (TextView) findViewById(R.id.sms_menu);

        // Language 2 gets a label that leads to language 1's category list, and any other language
        // gets one that leads to language 2, so the button always switches to the other language.
        // Only the first branch applies the custom font.
        if(langId == 2){
            sms_menu.setTypeface(typeface);
            sms_menu.setText(getString(R.string.hing_main));
            sms_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category
                    UILApplication.incrementClickCount();
                    Intent i_profile = new Intent(ViewSms.this, SMSCatList.class);
                    i_profile.putExtra("lang_id",1);
                    startActivity(i_profile);
                }
            });

        }else {
            sms_menu.setText(getString(R.string.hindi_main));
            sms_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Category
                    UILApplication.incrementClickCount();
                    Intent i_profile3 = new Intent(ViewSms.this, SMSCatList.class);
                    i_profile3.putExtra("lang_id",2);
                    startActivity(i_profile3);
                }
            });
        }

        // Opens ImageHome and finishes this activity, so it is removed from the back stack.
        TextView pic_menu = (TextView) findViewById(R.id.picsms);
        pic_menu.setTypeface(typeface);
        pic_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UILApplication.incrementClickCount();
                Intent i_profile = new Intent(ViewSms.this, ImageHome.class);
                startActivity(i_profile);
                finish();
            }

        });

        // The menu closes on a tap outside it; the toggle listener does nothing.
        FloatingActionMenu leftLabels = (FloatingActionMenu) findViewById(R.id.menu_labels_right);

        leftLabels.setClosedOnTouchOutside(true);
        leftLabels.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

            }
        });

        FloatingActionButton fb = (FloatingActionButton) findViewById(R.id.fb);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only that some network is active before passing the current text to
                // FBActivity as the "sms" extra.
                ConnectivityManager cm = (ConnectivityManager) ViewSms.this.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    Toast.makeText(ViewSms.this, "The device is not connected to internet", Toast.LENGTH_SHORT).show();
                } else {
                    currentSms = smsList.get(pager.getCurrentItem());
                    currentText = currentSms.getName();
                    Intent i = new Intent(getApplicationContext(), FBActivity.class);
                    i.putExtra("sms", currentText);
                    startActivity(i);
                }
            }
        });


        FloatingActionButton sms = (FloatingActionButton) findViewById(R.id.sms);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSms = smsList.get(pager.getCurrentItem());
                currentText = currentSms.getName();

                // First tries an sms: URI with the text in sms_body. If no app handles it, it
                // retries with the mms-sms MIME type, and only if that also fails it shows a
                // toast.
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse("sms:"));
                    sendIntent.putExtra("sms_body", currentText);
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body", currentText);
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        startActivity(sendIntent);
                    }catch(android.content.ActivityNotFoundException anfe2) {
                        Toast.makeText(ViewSms.this, "No app found to send SMS", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        whatsappButton =(FloatingActionButton) findViewById(R.id.whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSms = smsList.get(pager.getCurrentItem());
                currentText = currentSms.getName();

                shareToWhatsApp(currentText);

            }
        });

        // Captured once by the copy handler below, whose setText puts the current page's text on
        // the clipboard as plain text.
        final ClipboardManager  clipboard = (ClipboardManager) ViewSms.this.getSystemService(Context.CLIPBOARD_SERVICE);
        copyButton =(FloatingActionButton) findViewById(R.id.copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentSms = smsList.get(pager.getCurrentItem());
                currentText = currentSms.getName();
                clipboard.setText(currentText);
                Toast.makeText(ViewSms.this,"Copied",Toast.LENGTH_SHORT).show();
            }

        });

        // A generic plain-text share, started for a result with request code 0; its toast appears
        // before the target app opens.
        FloatingActionButton share = (FloatingActionButton) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSms = smsList.get(pager.getCurrentItem());
                currentText = currentSms.getName();

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,currentText);
                Toast.makeText(ViewSms.this,"You have selected Share",Toast.LENGTH_SHORT).show();
                startActivityForResult(intent,0);
            }
        });


        FloatingActionButton fav = (FloatingActionButton) findViewById(R.id.ad_fav);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the shown item's sms_id as a favourite, and addToFavourites shows its own
                // toast saying whether it was added or already there. The database is opened and
                // closed around this single call.
                currentSms = smsList.get(pager.getCurrentItem());
                smsDb.open();
                smsDb.addToFavourites(currentSms.getIndex());
                smsDb.close();
            }
        });

    }

    /** Pager adapter showing one SMS per page. **/
    class SmsPagerAdapter extends PagerAdapter {

        /**
         * The page count equals the list size, so an empty category gives a pager with no pages.
         */
        @Override
        public int getCount() {
            return smsList.size();
        }

        /**
         * instantiateItem returns the inflated view itself as the page key, so comparing the view
         * with the key is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View view = ViewSms.this.getLayoutInflater().inflate(R.layout.item, container, false);
            assert view != null;
            TextView text = (TextView) view.findViewById(R.id.sms_text);
            text.setText(smsList.get(position).getName());
            text.setTypeface(typeface);
            ImageView img_con = (ImageView) view.findViewById(R.id.img_con);
            // Backgrounds alternate by page: even positions (0, 2, …) get bg_4_1 and odd ones get
            // bg4.
            if(position % 2 == 0) {
                Glide.with(ViewSms.this).load(R.drawable.bg_4_1).into(img_con);
            }else{
                Glide.with(ViewSms.this).load(R.drawable.bg4).into(img_con);

            }
            container.addView(view, 0);
            return view;
        }

        /**
         * Removes the view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning null keeps no adapter state across save and restore, and restoreState ignores
         * its input.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

    }

    /**
     * The ad view follows the activity lifecycle: it is paused in onPause, resumed in onResume and
     * destroyed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adView!=null){
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(adView!=null){
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
    }
}
