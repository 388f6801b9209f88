/*
 * A swipeable full-screen image viewer. The "cat_id" intent extra picks the image list: a
 * category, recommended or favourites from ImageDatabase, or files saved on external storage. Each
 * page is drawn with Glide. The floating buttons start AsyncTasks that fetch the current page's
 * bitmap into the static pendingBitmap on a background thread, then set it as wallpaper, write it
 * into an Images folder, or write a Temp copy and hand its file URI to a send intent. The static
 * taskRunning flag lets only one share or wallpaper task start at a time. Tasks must set fileName,
 * imageUrl and serverId before saveBitmap reads them.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImagePager extends AppCompatActivity {

	ViewPager pager;
	List<Image> images;
	/**
	 * catId chooses the image source: above 0 a category, 0 recommended, -1 favourites, -2 files
	 * saved in the Images folder; startPosition is the first page shown.
	 */
	int catId, startPosition;
	/**
	 * Server id of the image being saved, set by a task just before saveBitmap; passed to
	 * MediaScanner.downloadForServer only after a JPEG write.
	 */
	public int serverId;
	LinearLayout bannerLayout;
	ImageDatabase dbHelper;
	FloatingActionButton facebookButton, whatsappButton, saveButton, shareButton, wallpaperButton;
	/**
	 * Static, so it is shared by every task instance; set in onPreExecute and cleared in
	 * onFinished on the UI thread.
	 */
	static boolean taskRunning = false;
	/**
	 * Written on the background thread by each task's downloadImage and read later on the UI
	 * thread in onFinished; null means the last fetch failed.
	 */
	static Bitmap pendingBitmap;
	/**
	 * fileName changes meaning as a save proceeds: first a bare base name (typed by the user or a
	 * timestamp), then with an extension, then, for a new file, the full path built by
	 * getImageFile.
	 */
	String fileName, imageUrl;
	ImageButton favButton;
	private AdView adView;
	private AdRequest adRequest;

	/**
	 * Returns <external storage>/<app name>/<app name> Images, or the Temp folder when isTemp is
	 * set, plus the file name, creating the folders first; returns null if mkdirs fails. Example:
	 * fileName "1700" and an imgPath containing ".jpg" give ".../<app> Temp/1700.jpg", and
	 * fileName becomes that full path.
	 */
	private File getImageFile(String imgPath, boolean isTemp) {
		File mediaStorageDir;
		String state = Environment.getExternalStorageState();
		// The mounted and unmounted branches build the same directory, so the storage state does
		// not change the result here.
		if (state.startsWith(Environment.MEDIA_MOUNTED)) {
			if (!isTemp) {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images");
			} else {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Temp");
			}
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
		} else {
			if (!isTemp) {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images");
			} else {
				mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Temp");
			}
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
		}

		// Only ".jpg" in the path gives a .jpg name; every other path, including one ending
		// ".jpeg", gets ".png".
		if (imgPath.contains(".jpg"))
			fileName = fileName + ".jpg";
		else
			fileName = fileName + ".png";

		System.out.println("File Name " + fileName);

		File imageFile = new File(mediaStorageDir.getPath() + File.separator + fileName);
		System.out.println(mediaStorageDir.getPath() + File.separator + fileName);


		if (!imageFile.exists()) {
			fileName = imageFile.toString();
		} else if (imageFile.exists()) {
			imageFile.delete();
		}
		return imageFile;
	}

	/**
	 * A null bitmap from a failed fetch writes nothing. The format and extension come from the
	 * imageUrl field, so callers set imageUrl first.
	 */
	private void saveBitmap(Bitmap bitmap, boolean isTemp) {
		if (bitmap != null) {
			saveBitmapToFile(bitmap, isTemp, imageUrl);
		}
	}

	/**
	 * Writes PNG unless imgPath contains ".jpg" or "jpeg", at quality 80, which Android ignores
	 * for PNG. Any exception is printed and swallowed, so callers cannot tell whether the file was
	 * written.
	 */
	private void saveBitmapToFile(Bitmap bitmap, boolean isTemp,
			String imgPath) {
		File imageFile = getImageFile(imgPath, isTemp);
		if (imageFile == null) {
			System.out.println("Error creating file ");
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(imageFile);
			if (!imgPath.contains(".jpg") && !imgPath.contains("jpeg")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
				fos.flush();
				fos.close();
			}

			else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();

				// Reached only in the JPEG branch, so PNG saves do not report serverId.
				MediaScanner.downloadForServer(serverId);
			}
			// Asks the media scanner to index the new file so gallery apps list it.
			MediaScannerConnection.scanFile(this, new String[] { imageFile.getPath() }, null, null);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses pendingBitmap, so it is only called from WallpaperTask after a successful fetch;
	 * failures are printed only.
	 */
	private void setAsWallpaper() {
		try {
			getApplicationContext().setWallpaper(pendingBitmap);
			Toast.makeText(getApplicationContext(),"Image set as wallpaper", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadImagesFromStorage() {
		images.clear();
		File mediaStorageDir;
		String state = Environment.getExternalStorageState();
		if (state.startsWith(Environment.MEDIA_MOUNTED)) {

			mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images");

		} else {
			// When storage is not reported as mounted, this looks under the public Pictures
			// directory, which is a different folder from the one getImageFile writes to.
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Images");
		}
		AppConstants.images.clear();

		// listFiles returns null when the folder is missing or unreadable; the list then stays
		// empty and every button handler returns early.
		if (mediaStorageDir.listFiles() == null) {

			Toast.makeText(getApplicationContext(), "No files saved", Toast.LENGTH_SHORT).show();

		} else {

			File[] files = mediaStorageDir.listFiles();
			for (File file : files) {
				Image image = new Image();
				String imagePath = "file://" + file.getPath();
				System.out.println("Path " + imagePath);
				image.setPrePath(imagePath);
				image.setImgPath(imagePath);
				image.setUniPath(imagePath);
				images.add(image);

			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager1);

		adView = (AdView)findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		bannerLayout = (LinearLayout) findViewById(R.id.bannerlinear);
		// A missing extra defaults to 0, which loads the recommended list.
		catId = getIntent().getIntExtra("cat_id", 0);

		startPosition = getIntent().getIntExtra("position", 0);

		dbHelper = new ImageDatabase(getApplicationContext());
		dbHelper.open();
		images = new ArrayList<Image>();
		// Values below -1 match none of these branches and keep the empty list; -2 is filled from
		// storage after the database is closed.
		if (catId > 0) {
			images = dbHelper.getImagesByCategory(catId);
		} else if (catId == 0) {
			images = dbHelper.getRecommended();
		} else if (catId == -1) {
			images = dbHelper.getFavourites();
		}

		// The database is closed once loading is done and reopened for each favourite click.
		dbHelper.close();
		if (catId == -2) {
			loadImagesFromStorage();
		}
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setCurrentItem(startPosition);

		// All three page-change callbacks are empty; tasks read pager.getCurrentItem() at run time
		// instead of tracking the page here.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		facebookButton = (FloatingActionButton) findViewById(R.id.fb);

		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The empty check keeps the tasks from calling images.get on an empty list.
				if (images.isEmpty())
					return;
				if (!taskRunning)
					new FacebookShareTask().execute();
				else {
					Toast.makeText(ImagePager.this, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
				}
			}
		});

		whatsappButton = (FloatingActionButton) findViewById(R.id.whatsapp);

		whatsappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (images.isEmpty())
					return;
				if (!taskRunning)
					new WhatsappShareTask().execute();
				else {
					Toast.makeText(ImagePager.this, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
				}
			}
		});

		shareButton = (FloatingActionButton) findViewById(R.id.share);

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (images.isEmpty())
					return;
				if (!taskRunning)
					new ShareTask().execute();
				else {
					Toast.makeText(ImagePager.this, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
				}
			}
		});

		wallpaperButton = (FloatingActionButton) findViewById(R.id.wall);

		wallpaperButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (images.isEmpty())
					return;
				if (!taskRunning)
					new WallpaperTask().execute();
				else {
					Toast.makeText(ImagePager.this, "Please wait another task already in progress", Toast.LENGTH_LONG).show();
				}
			}
		});

		saveButton = (FloatingActionButton) findViewById(R.id.save);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (images.isEmpty())
					return;

				// The name typed here becomes fileName, and getImageFile appends the extension to
				// it.
				LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ImagePager.this);
				View promptView = layoutInflaterAndroid.inflate(R.layout.prompts, null);
				android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ImagePager.this);
				alertDialogBuilder.setView(promptView);

				final EditText userInput = (EditText) promptView .findViewById(R.id.editTextDialogUserInput);

				alertDialogBuilder.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {

										fileName =userInput.getText().toString();
										Toast.makeText(ImagePager.this, "Please wait.....", Toast.LENGTH_LONG).show();
										// This task is started without checking taskRunning. The
										// "Image Saved" toast below appears as soon as the task is
										// queued, before the background write finishes.
										new SaveToGalleryTask() .execute("save");

										Toast.makeText(ImagePager.this, "Image Saved", Toast.LENGTH_LONG).show();
									}
								})

						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.cancel();
									}
								});


				android.app.AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();

			}
		});

		favButton = (ImageButton) findViewById(R.id.adfav);
		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (images.isEmpty())
					return;
				// Favourites the page currently shown; a return of -1 shows no toast.
				int pos = pager.getCurrentItem();
				dbHelper.open();
				long added = dbHelper.addFavourite(images.get(pos).getServerId(), images.get(pos).getImgId(), images.get(pos).getPrePath(), images.get(pos).getImgPath(), images.get(pos).getUniPath());
				dbHelper.close();
				if (added != -1)
					Toast.makeText(ImagePager.this, "Image added to Favourites", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Each task has the same shape: onPreExecute raises taskRunning and shows a non-cancelable
	 * dialog, doInBackground calls downloadImage, and onPostExecute calls onFinished.
	 */
	class WallpaperTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			taskRunning = true;
			progressDialog = new ProgressDialog(ImagePager.this);
			progressDialog.setMessage("Please wait fetching image from server");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected String downloadImage(String... urls) {
			int position = pager.getCurrentItem();
			pendingBitmap = null;
			try {
				// get() blocks this background thread until Glide delivers the bitmap or fails; a
				// failure leaves pendingBitmap null.
				pendingBitmap = Glide.with(ImagePager.this).load(images.get(position).getUniPath()).asBitmap().into(-1, -1).get();
			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;

		}

		/**
		 * The dialog is dismissed before the wallpaper is set, and the flag is cleared only after
		 * that, so no other task can start meanwhile.
		 */
		protected void onFinished(String result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			if (pendingBitmap != null)
				setAsWallpaper();

			taskRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}
	}

	class ShareTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			taskRunning = true;
			progressDialog = new ProgressDialog(ImagePager.this);
			progressDialog.setMessage("Please wait fetching image from server");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected String downloadImage(String... urls) {
			int position = pager.getCurrentItem();

			pendingBitmap = null;
			try {
				pendingBitmap = Glide.with(ImagePager.this).load(images.get(position).getUniPath()).asBitmap().into(-1, -1).get();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A millisecond timestamp as the base name gives each share its own Temp file.
			long timeStamp = System.currentTimeMillis();
			fileName = String.valueOf(timeStamp);
			// serverId and imageUrl are set before saveBitmap because it reads both fields.
			serverId = images.get(position).getServerId();

			imageUrl = images.get(position).getUniPath();

			if (!imageUrl.contains("file://")) {
				saveBitmap(pendingBitmap, true);
			}

			return null;

		}

		protected void onFinished(String result) {
			super.onPostExecute(result);

			// The flag is cleared before the null check so a failed fetch does not block later
			// tasks.
			taskRunning = false;
			progressDialog.dismiss();
			if (pendingBitmap == null)
				return;

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			if (!imageUrl.contains("file://"))
				fileName = "file://" + fileName;
			else
				fileName = imageUrl;
			Uri uri = Uri.parse(fileName);

			// Each shared URI is appended to AppConstants.stringList.
			AppConstants.stringList.add(fileName);

			share.putExtra(Intent.EXTRA_STREAM, uri);
			// The MIME type is image/png whichever format was written.
			share.setType("image/png");
			startActivity(Intent.createChooser(share, "Select app"));
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}
	}

	/**
	 * Same steps as ShareTask, but onFinished also restricts the send intent to one fixed package.
	 */
	class WhatsappShareTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			taskRunning = true;
			progressDialog = new ProgressDialog(ImagePager.this);
			progressDialog.setMessage("Please wait fetching image from server");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected String downloadImage(String... urls) {
			int position = pager.getCurrentItem();

			pendingBitmap = null;
			try {
				pendingBitmap = Glide.with(ImagePager.this).load(images.get(position).getUniPath()).asBitmap().into(-1, -1).get();
			} catch (Exception e) {
				e.printStackTrace();
			}

			long timeStamp = System.currentTimeMillis();
			fileName = String.valueOf(timeStamp);
			serverId = images.get(position).getServerId();

			imageUrl = images.get(position).getUniPath();

			if (!imageUrl.contains("file://")) {
				saveBitmap(pendingBitmap, true);
			}

			return null;

		}

		protected void onFinished(String result) {
			super.onPostExecute(result);

			taskRunning = false;
			progressDialog.dismiss();
			if (pendingBitmap == null)
				return;

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			// setPackage limits the chooser to that single package.
			share.setPackage("com.whatsapp");
			if (!imageUrl.contains("file://"))
				fileName = "file://" + fileName;
			else
				fileName = imageUrl;
			Uri uri = Uri.parse(fileName);

			AppConstants.stringList.add(fileName);

			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setType("image/png");
			startActivity(Intent.createChooser(share, "Select app"));
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}
	}

	/**
	 * Same steps as WhatsappShareTask with a different fixed package. Only InterruptedException
	 * and ExecutionException are caught around the fetch.
	 */
	class FacebookShareTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			taskRunning = true;
			progressDialog = new ProgressDialog(ImagePager.this);
			progressDialog.setMessage("Please wait fetching image from server");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected String downloadImage(String... urls) {
			int position = pager.getCurrentItem();

			pendingBitmap = null;
			try {
				pendingBitmap = Glide.with(ImagePager.this).load(images.get(position).getUniPath()).asBitmap().into(-1, -1).get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			long timeStamp = System.currentTimeMillis();
			fileName = String.valueOf(timeStamp);
			serverId = images.get(position).getServerId();

			imageUrl = images.get(position).getUniPath();

			if (!imageUrl.contains("file://")) {
				saveBitmap(pendingBitmap, true);
			}

			return null;

		}

		protected void onFinished(String result) {
			super.onPostExecute(result);

			taskRunning = false;
			progressDialog.dismiss();
			if (pendingBitmap == null)
				return;

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setPackage("com.facebook.katana");
			if (!imageUrl.contains("file://"))
				fileName = "file://" + fileName;
			else
				fileName = imageUrl;
			Uri uri = Uri.parse(fileName);

			AppConstants.stringList.add(fileName);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.setType("image/png");
			startActivity(Intent.createChooser(share, "Select app"));
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}
	}

	/**
	 * Writes the current image into the Images folder using the fileName already set from the save
	 * dialog.
	 */
	class SaveToGalleryTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			taskRunning = true;
			progressDialog = new ProgressDialog(ImagePager.this);
			progressDialog.setMessage("Please wait fetching image from server");
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(false);
			progressDialog.show();
		}

		protected String downloadImage(String... urls) {
			int position = pager.getCurrentItem();
			// serverId and imageUrl are set before the fetch because saveBitmap reads both
			// afterwards.
			serverId = images.get(position).getServerId();

			imageUrl = images.get(position).getUniPath();
			pendingBitmap = null;
			try {
				pendingBitmap = Glide.with(ImagePager.this).load(images.get(position).getUniPath()).asBitmap().into(-1, -1).get();

			} catch (Exception e) {

				e.printStackTrace();
			}

			saveBitmap(pendingBitmap, false);

			return null;

		}

		protected void onFinished(String result) {
			super.onPostExecute(result);
			taskRunning = false;
			progressDialog.dismiss();
			// Success is judged by the fetch alone; a failed write in saveBitmapToFile still shows
			// this toast.
			if (pendingBitmap != null)
				Toast.makeText(ImagePager.this, "Image saved to the Gallery", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected String doInBackground(String... params) {
			return downloadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFinished(result);
		}
	}

	/**
	 * Pages display getImgPath, while the tasks fetch getUniPath; for storage images both are the
	 * same path.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// attachToRoot is false because the view is added by hand below.
			View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar loading = (ProgressBar) imageLayout .findViewById(R.id.loading);

			// The listener hides the spinner on both success and failure, and returns false so
			// Glide still applies the result to the ImageView.
			Glide.with(ImagePager.this).load(images.get(position) .getImgPath()).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onResourceReady(GlideDrawable resource, String model,
						Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					loading.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onException(Exception e, String model,
						Target<GlideDrawable> target,
						boolean isFirstResource) {
					loading.setVisibility(View.GONE);
					return false;
				}
			}).into(imageView);
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { return view.equals(object); }

		/**
		 * The adapter keeps no state of its own, so nothing is restored and saveState returns
		 * null.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view added in instantiateItem; Glide requests are not cleared here.
			container.removeView((View) object);
		}
	}

	/**
	 * The banner AdView is destroyed, paused and resumed alongside the activity, with each call
	 * guarded by a null check.
	 */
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
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate takes the start page from the intent's "position" extra and does not read this
		// bundle.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
}
