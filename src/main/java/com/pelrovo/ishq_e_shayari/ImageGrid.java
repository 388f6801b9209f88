/*
 * Shows one set of images in a grid and lets the user switch between a database category, the
 * recommended set, favourites and files saved on external storage. The chosen set is an integer
 * kept both in a field and in the launching intent's "cat_id" extra. onResume reads that extra
 * back and reloads the list from ImageDatabase or the storage folder, so the set picked with the
 * bottom buttons survives a trip to ImagePager. The inner adapter reads the outer list field on
 * every call, so each reload reaches the screen by reassigning that field and invalidating the
 * grid's views.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGrid extends Activity {

	GridView gridView;
	/**
	 * Selects which set fills the grid; GridAdapter.getView also reads it to decide whether the
	 * delete button shows.
	 */
	int catId;
	/**
	 * Each database query replaces this list rather than refilling it; GridAdapter always reads
	 * this field, never a copy.
	 */
	List<Image> images;
	ImageDatabase db;
	private Typeface typeface;
    LinearLayout bannerLayout;
    private AdView adView;
    private AdRequest adRequest;
	
	private void loadImagesFromStorage() {

		  images.clear();
		  
		  File storageDir;
		  
		  // startsWith accepts both "mounted" and "mounted_ro", so read-only media still use the
		  // folder at the storage root; only other states fall back to the public Pictures
		  // directory.
		  if (Environment.getExternalStorageState().startsWith(Environment.MEDIA_MOUNTED)) {
		       storageDir = new File (Environment.getExternalStorageDirectory(), getString(R.string.app_name)+"/"+getString(R.string.app_name)+" Images");
		    } else{
		       storageDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+"/"+getString(R.string.app_name)+"/"+getString(R.string.app_name)+" Images");
		    }
		  
		  AppConstants.images.clear();
		  
		  // listFiles returns null when the folder does not exist or is not a directory. An
		  // existing but empty folder yields an empty array, so no toast appears and the grid is
		  // simply empty.
		  if (storageDir.listFiles() == null) {
			  
			  Toast.makeText(getApplicationContext(), "No files saved", Toast.LENGTH_SHORT).show();
			  
		  } else {
		  
		  for (File file : storageDir.listFiles()) {
		      
		      Image img = new Image();
		      String thePath = "file://"+file.getPath();
		      System.out.println("Path "+thePath);
		      img.setPrePath(thePath);
		      img.setImgPath(thePath);
		      img.setUniPath(thePath);
		      images.add(img);
		      
		  } 
		  
		  }
		  
		}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (adView != null) {
            adView.pause();
        }
		
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		
		typeface = Typeface.createFromAsset(getAssets(), "font/MATURASC.TTF");
		
		adView = (AdView)findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		
		bannerLayout = (LinearLayout)findViewById(R.id.bannerlinear);
		
		// positive ids are categories, 0 is recommended, -1 favourites, -2 saved images
		catId = getIntent().getIntExtra("cat_id", 0);

		// The database is opened only around each query and closed straight after; every reload
		// and the delete button repeat this pattern.
		db = new ImageDatabase(getApplicationContext());
		images = new ArrayList<Image>();
		db.open();
		
		// A catId below -1 matches none of these branches and leaves the list empty. For -2 the
		// list is filled from storage below, after the database is closed.
		if (catId > 0){
			images = db.getImagesByCategory(catId);
		} else if(catId == 0){
			images = db.getRecommended();
		} else if(catId == -1){
			images = db.getFavourites();
		}
		
		db.close();
		
		if (catId == -2){
			loadImagesFromStorage();
		}
		
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new GridAdapter());

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				UILApplication.incrementClickCount();
				
				Intent intent = new Intent(ImageGrid.this, ImagePager.class);
				// position indexes into the set named by cat_id, so it points at the tapped image
				// only if the pager loads that set in the same order.
				intent.putExtra("cat_id", catId);
				intent.putExtra("position", position);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			}

		});
		
		final TextView favButton = (TextView)findViewById(R.id.fav);
		favButton.setTypeface(typeface);
		favButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				UILApplication.incrementClickCount();
				
				// The new id is written into the intent as well as the field, so onResume, which
				// rereads the extra, keeps showing favourites after a return from the pager.
				catId = -1;
				getIntent().putExtra("cat_id", catId);
				
				images.clear();
				
				db.open();
				images = db.getFavourites();
				db.close();
				
				// invalidateViews makes the grid call getView again for every visible cell, which
				// picks up the reassigned list and the new catId for the delete button.
				gridView.invalidateViews();
				gridView.invalidate();
			}
		});
		
		final TextView galleryButton = (TextView)findViewById(R.id.gallery);
		galleryButton.setTypeface(typeface);
		galleryButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				UILApplication.incrementClickCount();
				
				loadImagesFromStorage();
				
				catId = -2;
				getIntent().putExtra("cat_id", catId);
				
				gridView.invalidateViews();
				gridView.invalidate();
			}
		});
		
		final TextView homeButton = (TextView)findViewById(R.id.home);
		homeButton.setTypeface(typeface);
		homeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Returns to MainActivity with the task cleared and finishes this screen, so back
				// does not lead here again.
				Intent intent = new Intent(ImageGrid.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				
			}
		});
	}

	@Override
	protected void onPause() {

		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		
		// onResume also runs right after onCreate, so the first display queries twice. Each later
		// resume rebuilds the list from the intent's cat_id, which the favourite and gallery
		// buttons update.
		catId = getIntent().getIntExtra("cat_id", 0);
		
		images.clear();
		
		db.open();
		
		if (catId > 0){
			images = db.getImagesByCategory(catId);
		} else if(catId == 0){
			images = db.getRecommended();
		} else if(catId == -1){
			images = db.getFavourites();
		}
		
		db.close();
		
		if (catId == -2){
			loadImagesFromStorage();
		}
		
		gridView.invalidateViews();

	}

	/**
	 * Caches a recycled cell's child views, so getView calls findViewById only when it inflates a
	 * new cell.
	 */
	static class GridViewHolder {
		ImageView image;
		ProgressBar progress;
		ImageButton deleteButton;
	}

	class GridAdapter extends BaseAdapter {

		public Image getImage(int position) {
			return images.get(position);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return getImage(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final GridViewHolder viewHolder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
				viewHolder = new GridViewHolder();
				viewHolder.image = (ImageView) view.findViewById(R.id.image);
				viewHolder.progress = (ProgressBar) view.findViewById(R.id.progress);
				viewHolder.deleteButton = (ImageButton) view.findViewById(R.id.delete);
				view.setTag(viewHolder);
			} else {
				viewHolder = (GridViewHolder) view.getTag();
			}
			
			
			 // Both listener callbacks only hide the spinner and return false, so Glide still
			 // handles the result on the target as it normally would.
			 Glide.with(ImageGrid.this).load(images.get(position).getImgPath())
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
						viewHolder.progress.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							viewHolder.progress.setVisibility(View.GONE);
							return false;
						
					}
				}).into(viewHolder.image);
			 
			 //hide delete button if not in favourites
			 if (catId != -1) {
				 viewHolder.deleteButton.setVisibility(View.INVISIBLE);				
			 }
			 
			 // In favourites mode, the delete button and a tap on the image both use the position
			 // captured for this cell.
			 if (catId == -1) {
				 viewHolder.deleteButton.setVisibility(View.VISIBLE);
				 viewHolder.deleteButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						db.open();
						// The row is removed by its server id, then favourites are queried again
						// and reassigned so the redrawn grid leaves it out.
						db.deleteFavourite(images.get(position).getServerId());
						images.clear();
						images = db.getFavourites();
						db.close();
											
						gridView.invalidateViews();
						
					}
				 });
				 
				 viewHolder.image.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ImageGrid.this, ImagePager.class);
							intent.putExtra("cat_id", catId);
							intent.putExtra("position", position);
							startActivityForResult(intent, 0);
						}
					});
				
			 }
			return view;
		}

	}

}
