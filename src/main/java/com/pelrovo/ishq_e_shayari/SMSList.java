package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the SMS of one category. Tapping a row opens ViewSms. The three header labels switch to
 * the English or Hindi category list or to the image home, and finish this screen.
 */
public class SMSList extends Activity {
	
	List<ListItem> smsList;
	ListView listView;
	SmsDatabase dbHelper;
	int catId;
	int lastSmsId;
	SharedPreferences prefs;
	LinearLayout bannerLayout;
	private Typeface typeface;
	private AdView adView;
	private int langId;
	private AdRequest adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smslist);
		
	   /** Get the intent that started this activity */
	    Intent intent = getIntent();
	    
	    Bundle extras = intent.getExtras();
	    
	    // Callers must start this activity with extras, because getExtras() returns null when none
	    // were added. getInt returns 0 for a missing key.
	    catId = extras.getInt("cat_id");
	    langId = extras.getInt("lang_id");
	    
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// last_sms holds the highest SMS id stored before the latest sync, written by
		// UpdateContent. It falls back to 2000 if no sync has run, and rows with a higher id get
		// the new icon.
		lastSmsId = prefs.getInt("last_sms", 2000);
		
		smsList = new ArrayList<ListItem>();
		
		dbHelper = new SmsDatabase(getApplicationContext());
		
		/** open database */
		dbHelper.open();
		// The list is read once per creation, opening and closing the database around the query.
		// It is not reloaded on resume.
		smsList=dbHelper.getLatestSmsInCategory(catId);
		/** close database */
		dbHelper.close();
		
		adView = (AdView) this.findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);
		
		/** Getting the list view from the layout */
		listView =  (ListView) findViewById(R.id.listView);
		
		/** Creating a new adapter object that takes a 
		 * list and an item and display it in list item */
		listView.setAdapter(new SmsAdapter());
		
		/** Setting an onitem click listener for list view
		 * to handle taps performed on the list item */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				UILApplication.incrementClickCount();

				/** Creating intent for ViewSms activity */
			    Intent intent = new Intent(SMSList.this,ViewSms.class);
			    /** Adding parameters selected item index and 
			     * current CategoryID in intent */
			    intent.putExtra("cat_id",catId).putExtra("pos",smsList.get(position).getIndex()).putExtra("lang_id", langId);
			    
			    /** Calling the ViewSms activity and pass an intent */
			    startActivity(intent);
			}
		});
		
		typeface = Typeface.createFromAsset(getAssets(),
				"font/MATURASC.TTF");
		
		TextView english = (TextView)findViewById(R.id.hnglish);
		english.setTypeface(typeface);
		
		
		english.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				UILApplication.incrementClickCount();
				
				Intent i = new Intent(SMSList.this, SMSCatList.class);
				// lang_id 1 and 2 select the language on SMSCatList. Finishing here keeps this
				// screen off the back stack.
				i.putExtra("lang_id", 1);
				
				
				startActivity(i);
				SMSList.this.finish();
			}
		});
		
		
		TextView hindi = (TextView)findViewById(R.id.hindi);
		hindi.setTypeface(typeface);
		
		
		hindi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				UILApplication.incrementClickCount();
				
				Intent i = new Intent(SMSList.this, SMSCatList.class);
				i.putExtra("lang_id", 2);
				
				startActivity(i);
				SMSList.this.finish();
			}
		});
		
		
		TextView pics = (TextView)findViewById(R.id.picsms);
		pics.setTypeface(typeface);
		
		pics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				UILApplication.incrementClickCount();
				
				Intent i = new Intent(SMSList.this, ImageHome.class);
				
						
				
				startActivity(i);
				SMSList.this.finish();
			}
		});

		
	}

	/** Creating a custom adapter to set the SMS list */
	class SmsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return smsList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			
			/** Getting a new layout instance from sms xml */
			view = getLayoutInflater().inflate(R.layout.sms, parent, false);
			
			/** Getting a text view instance from sms xml */
			TextView txt = (TextView) view.findViewById(R.id.sms_item);
			
			
			/** Setting the text from list item index. */
			txt.setText(smsList.get(position).getName());
			
			ImageView newIcon = (ImageView) view.findViewById(R.id.new_icon);
			int latestId =  smsList.get(position).getIndex();
			// The test is strictly greater than, so an id equal to lastSmsId counts as already
			// seen. For example, with lastSmsId 2100, id 2101 shows the icon and 2100 does not.
			if(latestId > lastSmsId) newIcon.setVisibility(View.VISIBLE);
			else newIcon.setVisibility(View.GONE);
			
			return view;
		}
		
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
	
}
