/*
 * Builds the image home screen: a three-row list whose first row previews recommended images and
 * whose other rows preview images for a language. Each row shows three thumbnails and a link to
 * the full set. With a network connection, onCreate starts a sync and posts a request for the
 * recommended list. That list replaces the recommended rows stored in ImageDatabase, and then the
 * list is redrawn. The adapter queries the database each time a row is drawn, so whatever
 * fetchImages stored appears once invalidateViews runs. Taps lead to ImageGrid, Catlist or
 * ImagePager with the category and position extras those screens read.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.msebera.android.httpclient.Header;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHome extends Activity {

	// db related
	ImageDatabase db;
	/**
	 * Scratch fields reused for each element while the server response is parsed; afterwards they
	 * hold only the last element's values.
	 */
	JSONObject imageObject;
	JSONArray imagesArray;
	int imageId, serverId;
	String previewUrl, imageUrl, uniUrl;
	/**
	 * All rows share this list: each getView and each thumbnail tap reassigns it from the
	 * database, so it holds the list of whichever row touched it last.
	 */
	List<Image> homeImages;
	List<Category3> categories;
	private ListView listView;
	/**
	 * Row titles. The index of each label is also the language id passed to getImagesByLanguage
	 * for rows 1 and 2, while row 0 is the recommended set.
	 */
	private ArrayList<String> labels;
	private AsyncHttpClient client;
	private RequestParams requestParams;
	private Typeface typeface;
	private AdView adView;
	private AdRequest adRequest;
	NetworkChecker networkChecker;
	LinearLayout bannerLayout;

	// Fetch Images from server

	private void fetchImages() {

		// The dialog is cancelable, so the user can dismiss it while the request keeps running;
		// the handlers dismiss it again when the reply arrives.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setIndeterminate(false);
		progress.setMessage("Fetching images");
		progress.setCancelable(true);
		progress.show();

		client = new AsyncHttpClient();
		client.setUserAgent(getString(R.string.useragent));

		requestParams = new RequestParams();
		requestParams.put("app_id", 19);
		requestParams.put("type", 12);

		// The URL comes from a string resource; the reply is parsed as JSON and routed to one of
		// the handlers below.
		client.post(getString(R.string.rating),
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString, Throwable throwable) {

						// Only logs the failure and redraws the list, so the recommended rows
						// stored by an earlier fetch stay in place.
						super.onFailure(statusCode, headers,
								responseString, throwable);

						Log.i(getString(R.string.app_name),
								responseString);

						listView.invalidate();
						listView.invalidateViews();
						progress.dismiss();
					}

					// a network error or timeout, or an error body in JSON, comes here
					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							Throwable throwable, JSONObject errorResponse) {

						// Turns the JSON body into text, or "null" when there is none, and reuses
						// the string handler so both failure paths log and dismiss the dialog the
						// same way.
						onFailure(statusCode, headers,
								String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);

						if (response.has("images")) {

							try {

								imagesArray = response
										.getJSONArray("images");

								// The old recommended rows are deleted only when the new array has
								// at least one element, so an empty array or a missing "images"
								// key keeps the cached set.
								if (imagesArray.length() > 0) {

									db.open();
									db.deleteAllRecommended();
									db.close();

									// If an element lacks a field or has the wrong type, the
									// exception ends the loop. Rows already inserted stay and the
									// rest are skipped, because the old rows were deleted first.
									for (int i = 0; i < imagesArray
											.length(); i++) {

										imageObject = imagesArray
												.getJSONObject(i);

										imageId = imageObject
												.getInt("image_id");
										serverId = imageObject
												.getInt("server_id");
										// Each relative path from the response is prefixed with
										// the domain string so Glide can load a full URL.
										imageUrl = getString(R.string.domain)
												+ imageObject
														.getString("url");
										previewUrl = getString(R.string.domain)
												+ imageObject
														.getString("preview");
										uniUrl = getString(R.string.domain)
												+ imageObject
														.getString("uni");

										// The database is opened and closed around every insert,
										// so it stays closed between rows, as with every other
										// query on this screen.
										db.open();
										db.insertRecommended(imageId,
												serverId,
												previewUrl, imageUrl,
												uniUrl);
										db.close();
									}
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						// This runs after success and after a parsing error alike, so the rows
						// reread the database and the dialog closes.
						listView.invalidate();
						listView.invalidateViews();
						progress.dismiss();
					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.imghome);
		
		typeface = Typeface.createFromAsset(getAssets(), "font/MATURASC.TTF");
		
		adView = (AdView)findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		
		categories = new ArrayList<Category3>();

		labels = new ArrayList<String>();
		// The order matters: position 0 means recommended, and positions 1 and 2 are passed on as
		// language ids.
		labels.add(getString(R.string.rec));
		labels.add(getString(R.string.hinglish));		
		labels.add(getString(R.string.hindi));
		
		homeImages = new ArrayList<Image>();
		db = new ImageDatabase(getApplicationContext());
		
		bannerLayout = (LinearLayout)findViewById(R.id.bannerlinear);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new HomeAdapter());

		networkChecker = new NetworkChecker(getApplicationContext());
		// Without a connection nothing is fetched, and the rows show whatever the database already
		// holds.
		if (networkChecker.isConnected()) {			
			new SyncManager(getApplicationContext()).sync();
			fetchImages();		
		}
		
		final TextView homeButton = (TextView)findViewById(R.id.home);
		homeButton.setTypeface(typeface);
		homeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ImageHome.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
		
		final TextView galleryButton = (TextView)findViewById(R.id.gallery);
		galleryButton.setTypeface(typeface);
		galleryButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ImageHome.this, ImageGrid.class);
				// The value -2 selects ImageGrid's saved-files view, and -1 below selects
				// favourites.
				intent.putExtra("cat_id", -2);
				startActivity(intent);
				
			}
		});
		
		final TextView favButton = (TextView)findViewById(R.id.favpic);
		favButton.setTypeface(typeface);
		favButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ImageHome.this, ImageGrid.class);
				intent.putExtra("cat_id", -1);
				startActivity(intent);
				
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

	static class HomeViewHolder {
		TextView title;
		TextView seeMore;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		ProgressBar progress1;
		ProgressBar progress2;
		ProgressBar progress3;
	}

	class HomeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final HomeViewHolder viewHolder;

			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.home_item, parent,
						false);
				viewHolder = new HomeViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.cat_name);
				viewHolder.seeMore = (TextView) view.findViewById(R.id.seemore);
				viewHolder.image1 = (ImageView) view.findViewById(R.id.image1);
				viewHolder.image2 = (ImageView) view.findViewById(R.id.image2);
				viewHolder.image3 = (ImageView) view.findViewById(R.id.image3);
				viewHolder.progress1 = (ProgressBar) view
						.findViewById(R.id.progress1);
				viewHolder.progress2 = (ProgressBar) view
						.findViewById(R.id.progress2);
				viewHolder.progress3 = (ProgressBar) view
						.findViewById(R.id.progress3);
				view.setTag(viewHolder);
			} else {
				viewHolder = (HomeViewHolder) view.getTag();
			}
			
			viewHolder.title.setTypeface(typeface);
			viewHolder.seeMore.setTypeface(typeface);

			viewHolder.title.setText(labels.get(position));

			// set images
			if (position == 0) {

				// The database is queried on every bind of this row, because homeImages may hold
				// another row's list.
				homeImages.clear();
				db.open();
				homeImages = db.getRecommended();
				db.close();

				// Thumbnails are set only when at least three recommended images exist; with
				// fewer, the image views keep their current content. get(position) is get(0) here,
				// because this branch runs only for position 0.
				if (homeImages.size() >= 3) {

					Glide.with(ImageHome.this)
							.load(homeImages.get(position).getImgPath())
							.into(viewHolder.image1);

					Glide.with(ImageHome.this)
							.load(homeImages.get(1).getImgPath())
							.into(viewHolder.image2);

					Glide.with(ImageHome.this)
							.load(homeImages.get(2).getImgPath())
							.into(viewHolder.image3);
				}

				viewHolder.seeMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ImageHome.this,
								ImageGrid.class);
						// A cat_id of 0 opens ImageGrid on the recommended set.
						intent.putExtra("cat_id", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);

					}
				});

				viewHolder.image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", 0);
						// The three recommended previews are the first three entries of that set,
						// so their indexes 0, 1 and 2 are also their pager positions.
						intent.putExtra("position", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);

					}
				});

				viewHolder.image2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", 0);
						intent.putExtra("position", 1);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);

					}
				});

				viewHolder.image3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", 0);
						intent.putExtra("position", 2);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);

					}
				});

			} else {

				homeImages.clear();
				db.open();
				// Here position is this row's language id.
				homeImages = db.getImagesByLanguage(position);
				db.close();
				
				Glide.with(ImageHome.this)
					.load(homeImages.get(0).getImgPath())
					.into(viewHolder.image1);

				Glide.with(ImageHome.this)
						.load(homeImages.get(1).getImgPath())
						.into(viewHolder.image2);

				Glide.with(ImageHome.this)
						.load(homeImages.get(2).getImgPath())
						.into(viewHolder.image3);
				

				viewHolder.seeMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Catlist receives the row index as lang_id.
						int langId = position;

						Intent intent = new Intent(ImageHome.this,
								Catlist.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("lang_id", langId);
						startActivity(intent);
					}
				});

				viewHolder.image1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The list is read again on tap, because by now homeImages may hold the
						// list of a row drawn later.
						homeImages.clear();
						db.open();
						homeImages = db.getImagesByLanguage(position);
						db.close();

						// The pager opens on the image's own category, where the language's first
						// preview is also first, so its position is 0.
						int catId = homeImages.get(0).getCatId();
						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", catId);
						intent.putExtra("position", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);

					}
				});

				viewHolder.image2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						homeImages.clear();
						db.open();
						homeImages = db.getImagesByLanguage(position);
						db.close();

						int catId = homeImages.get(1).getCatId();
						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", catId);
						// its place in its category: both lists run newest first
						intent.putExtra("position", homeImages.get(0).getCatId() == catId ? 1 : 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);
					}
				});

				viewHolder.image3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						homeImages.clear();
						db.open();
						homeImages = db.getImagesByLanguage(position);
						db.close();

						int catId = homeImages.get(2).getCatId();
						Intent intent = new Intent(ImageHome.this,
								ImagePager.class);
						intent.putExtra("cat_id", catId);
						// Counts how many earlier previews share its category: for categories [5,
						// 7, 5] the third image gets 1 + 0 = 1, and for [5, 5, 5] it gets 2.
						intent.putExtra("position", (homeImages.get(0).getCatId() == catId ? 1 : 0)
								+ (homeImages.get(1).getCatId() == catId ? 1 : 0));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intent, 0);
					}
				});
			}

			return view;
		}

	}
}
