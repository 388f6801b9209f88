/*
 * Holds process-wide state in static fields that activities read and write directly, such as the
 * tap counter bumped by list clicks and the ad and install flags. Application.onCreate runs before
 * any activity, so the work done there is ready before any screen needs it. There it fills the
 * English and Hindi category lists from string resources, creates a default ListItem, records the
 * cache directory and sets the database directory in AppConstants. It then checks whether the
 * Facebook app package is on the device and stores the answer in a static flag.
 */
package com.pelrovo.ishq_e_shayari;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class UILApplication extends Application {
	
	  /**
	   * Set from the application context in onCreate and null until then.
	   */
	  static File cacheDir;
	  AdRequest adRequest;
	  public static InterstitialAd interstitial;
	  static boolean facebookInstalled;
	  /**
	   * Static so activities can read it without a reference to the application; it is rebuilt
	   * from resources each time the process starts.
	   */
	  public static ArrayList<CategoryItem> categories;
	  public static ArrayList<CategoryItem> hindiCategories;
	  public static boolean cacheLoaded;
	  static int interstitialCount = 0;
	  public static boolean adsEnabled;
	  /**
	   * Counts taps across all activities for the life of the process and starts again at zero
	   * when the process restarts, since nothing saves it.
	   */
	  public static int clickCount=0;
	  static boolean adsLoading = false;
	  static boolean adsInitialized = false;
	  static boolean interstitialReady = false;
	  static boolean bannerLoaded = false;
	  public static ListItem defaultSms;
	  public static boolean debugMode = false;
	  public static com.facebook.ads.InterstitialAd facebookAd;
	  
	  public static int getClickCount() {
		  
		  return clickCount;
		  
	  }
	  
	  public static void initAds(Context context)
	  {
	  }
	  
	  
	  /**
	   * getPackageInfo throws NameNotFoundException when no package has that name, so the
	   * exception is the "not installed" answer rather than an error.
	   */
	  private boolean isPackageInstalled(String packagename) {
		    try {
		    	PackageManager packageManager = getPackageManager();
		    	packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		        return true;
		    }
		    catch (PackageManager.NameNotFoundException e) {
		        return false;
		    }
		}
	  
	  /**
	   * Not synchronized; the callers shown here invoke it from UI click handlers on the main
	   * thread.
	   */
	  public static void incrementClickCount()
	  {
		  clickCount++;
	  }

	public static void setAdsEnabled(boolean adsEnabled) {
		UILApplication.adsEnabled = adsEnabled;
	}


	public static boolean isDebugMode() {
		return debugMode;
	}


	public static boolean isCacheLoaded() {
		return cacheLoaded;
	}


	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	
	public static boolean isFacebookInstalled() {
		return facebookInstalled;
	}


	public static boolean isAdsEnabled() {
		return adsEnabled;
	}
	
	
	/**
	 * An instance method that writes the static field, so every class sees the value through the
	 * static getter.
	 */
	public void setFacebookInstalled(boolean installed)
	{
		
		facebookInstalled=installed;
		
	}
	
	 @Override
	 @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	 public void onCreate(){
	   adRequest = new AdRequest.Builder().build();
	   // Twenty-one English categories with ids 1 to 21, each built from a matching pair of string
	   // resources, such as e1 and v1 for id 1.
	   categories = new ArrayList<CategoryItem>();
	   categories.add(new CategoryItem(1, getString(R.string.e1),getString(R.string.v1)));
	   categories.add(new CategoryItem(2, getString(R.string.e2),getString(R.string.v2)));
	   categories.add(new CategoryItem(3, getString(R.string.e3),getString(R.string.v3)));
	   categories.add(new CategoryItem(4, getString(R.string.e4),getString(R.string.v4)));
	   categories.add(new CategoryItem(5, getString(R.string.e5),getString(R.string.v5)));
	   categories.add(new CategoryItem(6, getString(R.string.e6),getString(R.string.v6)));
	   categories.add(new CategoryItem(7, getString(R.string.e7),getString(R.string.v7)));
	   categories.add(new CategoryItem(8, getString(R.string.e8),getString(R.string.v8)));
	   categories.add(new CategoryItem(9, getString(R.string.e9),getString(R.string.v9)));
	   categories.add(new CategoryItem(10, getString(R.string.e10),getString(R.string.v10)));
	   categories.add(new CategoryItem(11,getString(R.string.e11),getString(R.string.v11)));
	   categories.add(new CategoryItem(12,getString(R.string.e12),getString(R.string.v12)));
	   categories.add(new CategoryItem(13,getString(R.string.e13),getString(R.string.v13)));
	   categories.add(new CategoryItem(14,getString(R.string.e14),getString(R.string.v14)));
	   categories.add(new CategoryItem(15,getString(R.string.e15),getString(R.string.v15)));
	   categories.add(new CategoryItem(16,getString(R.string.e16),getString(R.string.v16)));
	   categories.add(new CategoryItem(17,getString(R.string.e17),getString(R.string.v17)));
	   categories.add(new CategoryItem(18,getString(R.string.e18),getString(R.string.v18)));
	   categories.add(new CategoryItem(19,getString(R.string.e19),getString(R.string.v19)));
	   categories.add(new CategoryItem(20,getString(R.string.e20),getString(R.string.v20)));
	   categories.add(new CategoryItem(21,getString(R.string.e21),getString(R.string.v21)));
	   
	   // Sixteen Hindi categories with ids 1 to 16, built from the he and hv string pairs; these
	   // ids overlap the English list, so a category id alone does not tell which list it came
	   // from.
	   hindiCategories = new ArrayList<CategoryItem>();
	   hindiCategories.add(new CategoryItem(1, getString(R.string.he1),getString(R.string.hv1)));
	   hindiCategories.add(new CategoryItem(2, getString(R.string.he2),getString(R.string.hv2)));
	   hindiCategories.add(new CategoryItem(3, getString(R.string.he3),getString(R.string.hv3)));
	   hindiCategories.add(new CategoryItem(4, getString(R.string.he4),getString(R.string.hv4)));
	   hindiCategories.add(new CategoryItem(5, getString(R.string.he5),getString(R.string.hv5)));
	   hindiCategories.add(new CategoryItem(6, getString(R.string.he6),getString(R.string.hv6)));
	   hindiCategories.add(new CategoryItem(7, getString(R.string.he7),getString(R.string.hv7)));
	   hindiCategories.add(new CategoryItem(8, getString(R.string.he8),getString(R.string.hv8)));
	   hindiCategories.add(new CategoryItem(9, getString(R.string.he9),getString(R.string.hv9)));
	   hindiCategories.add(new CategoryItem(10, getString(R.string.he10),getString(R.string.hv10)));
	   hindiCategories.add(new CategoryItem(11,getString(R.string.he11),getString(R.string.hv11)));
	   hindiCategories.add(new CategoryItem(12,getString(R.string.he12),getString(R.string.hv12)));
	   hindiCategories.add(new CategoryItem(13,getString(R.string.he13),getString(R.string.hv13)));
	   hindiCategories.add(new CategoryItem(14,getString(R.string.he14),getString(R.string.hv14)));
	   hindiCategories.add(new CategoryItem(15,getString(R.string.he15),getString(R.string.hv15)));
	   hindiCategories.add(new CategoryItem(16,getString(R.string.he16),getString(R.string.hv16)));
	   
	   defaultSms = new ListItem();
	   cacheDir=getApplicationContext().getCacheDir();
	   // getDatabasePath gives the full file path the images database would have, and getParent
	   // keeps only its folder.
	   AppConstants.dbDirectory = getDatabasePath(AppConstants.imagesDbName).getParent();
	   
	   super.onCreate();
	   
	   initAds(getApplicationContext());
	   
	   //enable the facebook if app is installed
	   if(isPackageInstalled("com.facebook.katana")) this.setFacebookInstalled(true);
	   else this.setFacebookInstalled(false);
	   
	   new Handler().postDelayed(new Runnable() {
		    public void run() {
		    	if(UILApplication.isFacebookInstalled()) {}
		    }
		}, 20000);
	  }
	 
}
