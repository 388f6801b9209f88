/*
 * Lists the SMS categories for one language in a circular list. The language comes from the
 * "lang_id" extra, and the categories come from SmsDatabase. Tapping a category's name, icon or
 * container opens SMSList with that category and language. Categories marked on-top, or with an id
 * above the stored "last_cat" preference, show a new badge.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SMSCatList extends Activity {
    ArrayList<Category> categories;
    SmsDatabase categoryDb;
    int langId;
    int lastCategoryId;

    AdRequest adRequest;
    AdView adView;
    LinearLayout bannerLayout;
    SharedPreferences prefs;
    private CircularListView circularList;
    private Typeface typeface;
    private boolean firstRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catlist);
        typeface = Typeface.createFromAsset(getAssets(), "font/MATURASC.TTF");

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no stored value the threshold is 115, so every category id above 115 is flagged as
        // new.
        lastCategoryId = prefs.getInt("last_cat", 115);

        bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);
        adView = (AdView) findViewById(R.id.adView);

        adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);


        circularList = (CircularListView) findViewById(R.id.circularListView);


        //Create a list of categories
        categories = new ArrayList<>();
        // getExtras() must be non-null, so callers have to supply "lang_id"; MainActivity passes 1
        // or 2.
        langId = getIntent().getExtras().getInt("lang_id");

        TextView homeView = (TextView) findViewById(R.id.home);
        homeView.setTypeface(typeface);
        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent categoryIntent = new Intent(SMSCatList.this, MainActivity.class);
                // NEW_TASK plus CLEAR_TASK discards this task and restarts MainActivity as its
                // root; finish() below ends this screen as well.
                categoryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                categoryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(categoryIntent);
                SMSCatList.this.finish();

            }
        });

        TextView favView = (TextView) findViewById(R.id.fav);
        favView.setTypeface(typeface);
        favView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The favourites and picture links count the click and then finish this screen, so
                // back does not return to it.
                UILApplication.incrementClickCount();

                Intent categoryIntent = new Intent(SMSCatList.this, FavList.class);
                startActivity(categoryIntent);
                SMSCatList.this.finish();
            }
        });

        TextView picSmsView = (TextView) findViewById(R.id.picsms);
        picSmsView.setTypeface(typeface);
        picSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UILApplication.incrementClickCount();

                Intent categoryIntent = new Intent(SMSCatList.this, ImageHome.class);
                startActivity(categoryIntent);
                SMSCatList.this.finish();

            }
        });


        // The database is opened only for the single query and closed right after it. The returned
        // list replaces the empty one created above.
        categoryDb = new SmsDatabase(getApplicationContext());
        categoryDb.open();
        categories = categoryDb.getCategories(langId);
        categoryDb.close();


        CategoryAdapter categoryAdapter = new CategoryAdapter(this, R.layout.item, categories);

        //Calculate list radius
        Display display = getWindowManager().getDefaultDisplay();
        // The radius is half the screen width, capped at 500. A 1080-pixel-wide screen gives
        // min(500, 540) = 500.
        circularList.setRadius(Math.min(500, display.getWidth() / 2));


        circularList.setAdapter(categoryAdapter);
        circularList.refresh();
        circularList.setCircularListViewListener(new CircularListListener() {

            @Override
            public void onItemChanged(CircularListView circularListView, int position, int previousPosition, int direction) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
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
        if (adView != null) {
            adView.resume();
        }
    }


    public class CategoryAdapter extends ArrayAdapter<Category> {

        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<Category> objects) {
            // Passes 0 as the resource id because getView inflates cat_item itself; the
            // textViewResourceId argument is not used.
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Category catView = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflates only when no recycled view is offered; a recycled row keeps its earlier
                // state, so every field below is set again each time.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.cat_item, parent, false);
            }
            // Lookup view for data population
            TextView tvName = (TextView) convertView.findViewById(R.id.cat_name);
            tvName.setText(catView.getName());
            tvName.setTypeface(typeface);

            //putting icon
            ImageView catImgView = (ImageView) convertView.findViewById(R.id.cat_img);
            // The icon URL is the domain string resource followed by the category's icon path.
            // categories holds the same list the adapter was built from, so position indexes the
            // same item as getItem.
            Glide.with(SMSCatList.this).load(getString(R.string.domain) + categories.get(position).getIcon()).into(catImgView);

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Of the three click targets that open SMSList, only the name counts the
                    // click.
                    UILApplication.incrementClickCount();

                    Intent container = new Intent(SMSCatList.this, SMSList.class);
                    container.putExtra("cat_id", categories.get(position).getCatId()).putExtra("lang_id", langId);
                    startActivity(container);
                }
            });
            catImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent container = new Intent(SMSCatList.this, SMSList.class);
                    container.putExtra("cat_id", categories.get(position).getCatId()).putExtra("lang_id", langId);
                    startActivity(container);
                }
            });
            RelativeLayout smsCat = (RelativeLayout) convertView.findViewById(R.id.sms_con);
            smsCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent container = new Intent(SMSCatList.this, SMSList.class);
                    container.putExtra("cat_id", categories.get(position).getCatId()).putExtra("lang_id", langId);
                    startActivity(container);
                }
            });

            ImageView newIcon = (ImageView) convertView.findViewById(R.id.new_icon);

            // The badge shows when onTop is 1 or the id is newer than lastCategoryId. For example,
            // id 120 with the default 115 shows it.
            if (categories.get(position).getOnTop() == 1 || categories.get(position).getCatId() > lastCategoryId) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                // The badge has to be hidden explicitly, or a recycled row would keep a badge set
                // for an earlier category.
                newIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}
