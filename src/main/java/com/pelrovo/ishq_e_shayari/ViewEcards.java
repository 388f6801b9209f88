/*
 * Shows a swipeable set of e-card previews for one language and lets the user share the video
 * behind the current card, either through any app or aimed at WhatsApp or Facebook. A share click
 * derives a base name from the current card's image URL and looks for a matching .mp4 in the app's
 * folder on external storage. If one is found it is shared at once; otherwise a task shows a
 * progress dialog, downloads the card's video URL on a background thread and shares the result on
 * the main thread. The mediaPath field carries state between these steps, and the tasks read it
 * rather than their own return value. The banner ad's pause, resume and destroy follow the
 * activity's lifecycle.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects the intent extras "pos" (the starting page, default 0) and "lang_id", which selects the
 * card list.
 */
public class ViewEcards extends AppCompatActivity {
    ViewPager pager;
    private List<CategoryItem> mediaItems;
    int languageId;
    FloatingActionButton saveButton;
    FloatingActionButton shareButton;
    FloatingActionButton wallButton;
    FloatingActionButton whatsappButton;
    FloatingActionButton facebookButton;
    NetworkChecker networkChecker;
    ImageButton adFavButton;
    private String mediaPath;





    private AdView adView;

    private AdRequest adRequest;

    LinearLayout bannerLayout;
    int startPosition;

    /**
     * Builds the download target inside <external storage>/<app_name>/<app_name> Media and creates
     * the folders when they are missing. Both the storage-state check and the privateDirectory
     * flag lead to that same folder. The name comes from mediaPath, not from fileUrl, and ".mp4"
     * is appended whatever fileUrl contains. For example, mediaPath "rose" gives .../rose.mp4, and
     * mediaPath is then overwritten with that full path.
     */
    private File createMediaFile(String fileUrl, boolean privateDirectory) {
        File file;
        String filename;
        String state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            if(privateDirectory){
                filename = getString(R.string.app_name)+"/"+getString(R.string.app_name)+" Media";
                file = new File(Environment.getExternalStorageDirectory(), filename);
            }else{
                filename = getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Media";
                file = new File(Environment.getExternalStorageDirectory(), filename);
            }
            // An existing folder counts as success, and mkdirs is only tried when the folder is
            // absent; a failed mkdirs makes the method return null.
            if (!file.exists() && !file.mkdirs()) {
                return null;
            }
        } else {

            if(privateDirectory){
                filename = getString(R.string.app_name)+"/"+getString(R.string.app_name)+" Media";
                file = new File(Environment.getExternalStorageDirectory(), filename);

            }else{
                filename = getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Media";
                file = new File(Environment.getExternalStorageDirectory(), filename);
            }
            if (!file.exists() && !file.mkdirs()) {
                return null;
            }
        }
        if (fileUrl.contains(".mp4")) {
            this.mediaPath = this.mediaPath + ".mp4";
        } else {
            this.mediaPath = this.mediaPath + ".mp4";
        }
        System.out.println("File Name " + this.mediaPath);
        File file2 = new File(file.getPath() + File.separator + this.mediaPath);
        System.out.println(file.getPath() + File.separator + this.mediaPath);
        this.mediaPath = file2.toString();
        return file2;
    }

    /**
     * Returns the text between the last '/' and the last '.', so "a/cards/rose.gif" gives "rose".
     * The URL needs a '.' after its last '/'; otherwise the end index falls before the start and
     * substring throws StringIndexOutOfBoundsException.
     */
    private String extractFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    private String findSavedFileUri(String filename) {
        File file;
        String filepath;
        String result = null;

        String state = Environment.getExternalStorageState();
        if (state.startsWith(Environment.MEDIA_MOUNTED)) {
            filepath = getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Media";
            file = new File(Environment.getExternalStorageDirectory(), filepath);
        } else {
            filepath = getString(R.string.app_name) + "/" + getString(R.string.app_name) + " Media";
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + filepath);
        }
        if (!file.exists()) {
            return result;
        }
        File[] files = file.listFiles();
        int i = 0;
        // listFiles gives null on an I/O error or when the path is not a directory; counting that
        // as zero entries makes the method return null instead of throwing.
        int length = files == null ? 0 : files.length;
        while (i < length) {
            File savedFile = files[i];
            // Names are compared exactly, so "rose" matches only rose.mp4. The loop does not stop
            // at a hit, but names in one folder are unique, so at most one entry matches.
            if (savedFile.getName().equals(filename + ".mp4")) {
                result = "file://" + savedFile.getAbsolutePath();
            }
            i++;
        }
        return result;
    }

    private void downloadMedia(String mediaUrl)
    {
        boolean usePrivateDirectory = false;
        String savedFileUri = findSavedFileUri(mediaPath);
        if (savedFileUri == null) {
            File mediaFile = null;
            try {

                URL url = new URL(mediaUrl);
                mediaFile = createMediaFile(mediaUrl, usePrivateDirectory);
                // If createMediaFile returned null, this line throws NullPointerException, and the
                // catch below turns that into the null-mediaPath failure result.
                System.out.println("FILE to save vid " + mediaFile.getAbsolutePath());

                URLConnection connection = url.openConnection();

                InputStream in = connection.getInputStream();
                // Copies in 5 KB (5120-byte) chunks until read returns -1 at the end of the
                // stream.
                BufferedInputStream bis = new BufferedInputStream(in, 5 * 1024);
                FileOutputStream fos = new FileOutputStream(mediaFile);
                byte[] data = new byte[(5 * 1024)];
                while (true) {
                    int count = bis.read(data);
                    if (count == -1) {
                        break;
                    }
                    fos.write(data, 0, count);
                }
                fos.flush();
                fos.close();
                bis.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (mediaFile != null) {
                    mediaFile.delete();
                }
                mediaPath = null;
            }
        }else {
            mediaPath = savedFileUri;
        }
    }
    /**
     * Reads the intent extras, fills the card list, starts the banner ad, opens the pager at the
     * requested page and wires the three share buttons. The save, wallpaper and adfav controls are
     * hidden here.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_pager1);

        this.mediaItems = new ArrayList();
        this.networkChecker = new NetworkChecker(this.getApplicationContext());
        this.startPosition = getIntent().getIntExtra("pos", 0);
        this.languageId = getIntent().getIntExtra("lang_id", 0);
        // lang_id 1 loads UILApplication.categories and 2 loads hindiCategories; any other value
        // leaves the list empty and the pager without pages. The list is filled before the adapter
        // is set because getCount reads its size.
        this.mediaItems.clear();
        if (this.languageId == 1) {
            this.mediaItems.addAll(UILApplication.categories);

        } else {
            if (this.languageId == 2){
                this.mediaItems.addAll(UILApplication.hindiCategories);

            }
        }
        this.adView = (AdView) findViewById(R.id.adView);

        this.adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        this.adView.loadAd(this.adRequest);


        bannerLayout=(LinearLayout)findViewById(R.id.bannerlinear);


        this.pager = (ViewPager) findViewById(R.id.pager);
        this.pager.setAdapter(new MediaPagerAdapter());
        // ViewPager clamps a startPosition past the last page to the last page.
        this.pager.setCurrentItem(this.startPosition, true);


        adFavButton = (ImageButton) findViewById(R.id.adfav);
        adFavButton.setVisibility(View.INVISIBLE);
        this.saveButton = (FloatingActionButton) findViewById(R.id.save);
        this.saveButton.setVisibility(View.GONE);
        this.wallButton = (FloatingActionButton) findViewById(R.id.wall);
        this.wallButton.setVisibility(View.GONE);

        this.shareButton = (FloatingActionButton) findViewById(R.id.share);
        // All three share handlers follow this flow and differ only in the target package and the
        // task they start.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The base name comes from getImageUrl while the download uses getVideoUrl, so a
                // cached copy is found only when both URLs share the same name stem.
                String tempFileName = ViewEcards.this.extractFileName(ViewEcards.this.mediaItems.get(pager.getCurrentItem()).getImageUrl());
                System.out.println("Temp file name " + tempFileName);
                // mediaPath must hold the bare name here, because downloadMedia passes it to
                // findSavedFileUri and createMediaFile builds the file name from it.
                ViewEcards.this.mediaPath = tempFileName;
                String savedFileUri = ViewEcards.this.findSavedFileUri(ViewEcards.this.mediaPath);
                if (savedFileUri == null || !savedFileUri.contains("file://")) {
                    if (ViewEcards.this.networkChecker.isConnected()) {
                        // The task ignores this argument array and reads the current page itself.
                        new ViewEcards.GenericShareTask().execute(new String[]{ViewEcards.this.mediaPath});
                    } else {
                        Toast.makeText(ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A cached copy is shared straight away, with no dialog and no network access.
                    ViewEcards.this.mediaPath = savedFileUri;
                    System.out.println("Filename after download" + ViewEcards.this.mediaPath);
                    Uri uri = Uri.parse(ViewEcards.this.mediaPath);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("video/*");
                    ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
                }
            }
        });
        this.whatsappButton = (FloatingActionButton) findViewById(R.id.whatsapp);
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String tempFileName = ViewEcards.this.extractFileName(ViewEcards.this.mediaItems.get(pager.getCurrentItem()).getImageUrl());
                System.out.println("Temp file name " + tempFileName);
                ViewEcards.this.mediaPath = tempFileName;
                String savedFileUri = ViewEcards.this.findSavedFileUri(ViewEcards.this.mediaPath);
                if (savedFileUri == null || !savedFileUri.contains("file://")) {
                    if (ViewEcards.this.networkChecker.isConnected()) {
                        new ViewEcards.WhatsAppShareTask().execute(new String[]{ViewEcards.this.mediaPath});
                    } else {
                        Toast.makeText(ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ViewEcards.this.mediaPath = savedFileUri;
                    System.out.println("Filename after download" + ViewEcards.this.mediaPath);
                    Uri uri = Uri.parse(ViewEcards.this.mediaPath);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // setPackage limits the intent to WhatsApp's activities; wrapping it in
                    // createChooser still shows a chooser, listing only those.
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("video/*");
                    ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
                }
            }
        });
        this.facebookButton = (FloatingActionButton) findViewById(R.id.fb);
        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String tempFileName = ViewEcards.this.extractFileName(ViewEcards.this.mediaItems.get(pager.getCurrentItem()).getImageUrl());
                System.out.println("Temp file name " + tempFileName);
                ViewEcards.this.mediaPath = tempFileName;
                String savedFileUri = ViewEcards.this.findSavedFileUri(ViewEcards.this.mediaPath);
                if (savedFileUri == null || !savedFileUri.contains("file://")) {
                    if (ViewEcards.this.networkChecker.isConnected()) {
                        new ViewEcards.FacebookShareTask().execute(new String[]{ViewEcards.this.mediaPath});
                    } else {
                        Toast.makeText(ViewEcards.this, "Please connect to internet to share this file", Toast.LENGTH_LONG).show();
                    }
                } else {
                    ViewEcards.this.mediaPath = savedFileUri;
                    System.out.println("Filename after download" + ViewEcards.this.mediaPath);
                    Uri uri = Uri.parse(ViewEcards.this.mediaPath);
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // Same direct share as above, limited to the Facebook app's package.
                    share.setPackage("com.facebook.katana");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("video/*");
                    ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
                }
            }
        });
    }



    /**
     * Pages map one to one onto mediaItems, and each page shows the card's image URL through
     * Glide, which loads it asynchronously into the ImageView.
     */
    class MediaPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ViewEcards.this.mediaItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mediaView = ViewEcards.this.getLayoutInflater().inflate(R.layout.gifpager_iterm, container, false);

            Uri uri = Uri.parse(ViewEcards.this.mediaItems.get(position).getImageUrl());
            ImageView iv = (ImageView) mediaView.findViewById(R.id.gifview);

            Glide.with(ViewEcards.this).load(uri).into(iv);

            // The page must be added to the container and the same View returned, because
            // isViewFromObject matches pages by equality with the returned object.
            container.addView(mediaView, 0);
            return mediaView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning null here, with an empty restoreState, means no adapter state is saved, and
         * pages are rebuilt from mediaItems.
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
     * All three share tasks have the same shape and differ only in the final intent. onPreExecute
     * shows a non-cancelable dialog on the main thread, doInBackground downloads, and
     * onPostExecute dismisses the dialog and sends the share intent.
     */
    class FacebookShareTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected String doInBackground(Object[] params) {
            // The raw AsyncTask hands params over as Object[]; the cast works because execute
            // receives a String[] array itself.
            return downloadMediaFile((String[]) params);
        }

        protected void onPostExecute(Object result) {
            shareDownloadedFile((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ViewEcards.this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait downloading the file");
            this.progressDialog.show();
        }

        protected String downloadMediaFile(String... params) {
            // params is not used: the URL is taken from whichever page is current when this runs.
            // The return value is always null, so the real outcome travels through mediaPath.
            String url = ViewEcards.this.mediaItems.get(ViewEcards.this.pager.getCurrentItem()).getVideoUrl();

            ViewEcards.this.downloadMedia(url);
            return null;
        }

        protected void shareDownloadedFile(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // null is the failure signal set by the catch block in downloadMedia.
            if (ViewEcards.this.mediaPath == null) {
                Toast.makeText(ViewEcards.this, "Could not download this file", Toast.LENGTH_LONG).show();
                return;
            }
            if (!ViewEcards.this.mediaPath.contains("file://")) {
                ViewEcards.this.mediaPath = "file://" + ViewEcards.this.mediaPath;
            }
            Uri uri = Uri.parse(ViewEcards.this.mediaPath);
            System.out.println("Filename after download" + ViewEcards.this.mediaPath);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.facebook.katana");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/*");
            ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
        }
    }

    /**
     * Same flow as the Facebook task, but the intent has no package, so the chooser lists every
     * app that accepts a video stream.
     */
    class GenericShareTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected String doInBackground(Object[] params) {
            return downloadMediaFile((String[]) params);
        }

        protected void onPostExecute(Object result) {
            shareDownloadedFile((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ViewEcards.this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait downloading the file");
            this.progressDialog.show();
        }

        protected String downloadMediaFile(String... params) {
            String url = ViewEcards.this.mediaItems.get(ViewEcards.this.pager.getCurrentItem()).getVideoUrl();

            ViewEcards.this.downloadMedia(url);
            return null;
        }

        protected void shareDownloadedFile(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            // A null mediaPath means downloadMedia failed and deleted any partial file, so the
            // user only sees a toast.
            if (ViewEcards.this.mediaPath == null) {
                Toast.makeText(ViewEcards.this, "Could not download this file", Toast.LENGTH_LONG).show();
                return;
            }
            if (!ViewEcards.this.mediaPath.contains("file://")) {
                ViewEcards.this.mediaPath = "file://" + ViewEcards.this.mediaPath;
            }
            Uri uri = Uri.parse(ViewEcards.this.mediaPath);
            System.out.println("Filename after download" + ViewEcards.this.mediaPath);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/*");
            ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
        }
    }

    /**
     * Same flow as the Facebook task, with the intent limited to the WhatsApp package.
     */
    class WhatsAppShareTask extends AsyncTask {
        private ProgressDialog progressDialog;

        protected String doInBackground(Object[] params) {
            return downloadMediaFile((String[]) params);
        }

        protected void onPostExecute(Object result) {
            shareDownloadedFile((String) result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ViewEcards.this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please wait downloading the file");
            this.progressDialog.show();
        }

        protected String downloadMediaFile(String... params){
            // Like the other tasks, it reads the current page's video URL here and always returns
            // null.
            String url = ViewEcards.this.mediaItems.get(pager.getCurrentItem()).getVideoUrl();
            ViewEcards.this.downloadMedia(url);
            return null;
        }

        protected void shareDownloadedFile(String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if (ViewEcards.this.mediaPath == null) {
                Toast.makeText(ViewEcards.this, "Could not download this file", Toast.LENGTH_LONG).show();
                return;
            }
            if (!ViewEcards.this.mediaPath.contains("file://")) {
                ViewEcards.this.mediaPath = "file://" + ViewEcards.this.mediaPath;
            }
            Uri uri = Uri.parse(ViewEcards.this.mediaPath);
            System.out.println("Filename after download" + ViewEcards.this.mediaPath);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setPackage("com.whatsapp");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("video/*");
            ViewEcards.this.startActivity(Intent.createChooser(share, "Select app"));
        }
    }

    /**
     * Releases the banner ad's resources when the activity is destroyed; the null check covers an
     * adView that was never assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Pauses the banner ad while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }


    /**
     * Resumes the banner ad that onPause paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
