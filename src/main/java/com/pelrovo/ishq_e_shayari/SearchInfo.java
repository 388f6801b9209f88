/*
 * Lets the user type a query, runs it against the local SMS database when the search button is
 * pressed, and lists the matches. Tapping a match opens it in ViewSms. The database helper is
 * opened once in onCreate and stays open for every search until onDestroy closes it. A banner ad
 * is loaded on creation and is paused, resumed and destroyed along with the activity.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/*
 * Class to Handle Search Implementation.
 */

public class SearchInfo extends Activity {

	String query; 
	ListView listView;
	/**
	 * Starts empty and is replaced by a new list on each search, so the list view has no adapter
	 * until the first search runs.
	 */
	List <ListItem> results;
	SmsDatabase dbHelper;
	private UILApplication app;
	LinearLayout bannerLayout;
	private AdView adView;
	private AdRequest adRequest;

	/**
	 * Builds a fresh CategoryAdapter over the current results and swaps it in, so each search
	 * redraws the whole list instead of updating the old adapter.
	 */
	private void showResults()
	{
		CategoryAdapter adapter = new CategoryAdapter(this,results);
		
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		app = (UILApplication)getApplicationContext();
		
		adView = (AdView) this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);

		results = new ArrayList<ListItem>();
		dbHelper = new SmsDatabase(getApplicationContext());

		// Stays open for the activity's whole life because the click handler may call searchSms at
		// any time; onDestroy closes it.
		dbHelper.open();

		listView = (ListView) findViewById(R.id.listview);
		final EditText searchBox = (EditText)findViewById(R.id.searchbox);
		searchBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so after the keyboard-hide request
				// the EditText still takes focus and places the cursor.
				return false;
			}
		});
		ImageButton searchQuery = (ImageButton) findViewById(R.id.searchbutton);
		searchQuery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UILApplication.incrementClickCount();
				searchBox.clearFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				// The box text is passed as is, including an empty string.
				query = searchBox.getText().toString();
				results = dbHelper.searchSms(query);
				showResults();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				UILApplication.incrementClickCount();
				// The item comes from the adapter, so it is the search result at the tapped row;
				// its own category id is sent because results can span categories.
				ListItem item = (ListItem) listView.getItemAtPosition(position);
				int catId = item.getCatId();
				Intent intent = new Intent(getApplicationContext(), ViewSms.class);
				intent.putExtra("cat_id", catId);
				intent.putExtra("pos", item.getIndex());
				startActivityForResult(intent,0);

			}

		});
		
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
          adView.destroy();
        }
        // Matches the open call in onCreate.
        dbHelper.close();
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
    	if (adView != null) {
    		adView.resume();
    	}
        super.onResume();
    }
	
	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	


}
