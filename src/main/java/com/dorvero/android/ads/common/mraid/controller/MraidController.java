package com.dorvero.android.ads.common.mraid.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.api.AdWebView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.BaseAdController;
import com.dorvero.android.ads.common.ClickUrlChecker;
import com.dorvero.android.ads.network.DownloadAndMove;
import com.dorvero.android.ads.util.FileUtility;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles popup close clicks, popup dismissal and the AdCallBack hook. activeController and
 * configReceiver are static, so they refer to the most recently created controller and receiver.
 */
public final class MraidController extends BaseAdController implements View.OnClickListener,
		PopupWindow.OnDismissListener, BaseAdController.AdCallBack {
	/**
	 * The host ad view. It supplies the context, UX type, frame flags and requested orientation,
	 * and before an expand or resize its child 0 is expected to be the ad web view.
	 */
	VmaxAdView adView;
	/**
	 * Set by hideLoadingIndicator when the progress bar has not been looked up yet; showAd hides
	 * the bar and clears this flag.
	 */
	private boolean hideProgressOnLoad;
	/**
	 * Set in the constructor to the last constructed controller.
	 */
	public static BaseAdController.AdCallBack activeController;
	public RelativeLayout rootLayout;
	/**
	 * True while the popup came from an MRAID resize; it suppresses the expand, collapse and
	 * dismiss callbacks that an expand or interstitial would send.
	 */
	boolean isResized;
	/**
	 * Chooses the path in setContent. True (the constructor's value) injects the bridge scripts;
	 * false, set via setReady, passes the markup through unchanged.
	 */
	private boolean isReady;
	/**
	 * The popup showing the ad; each showPopup call replaces it, and the back-key listeners and
	 * onDismiss read it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Last properties sent by setOrientationProperties, echoed back on getOrientationProperties;
	 * null until then.
	 */
	private OrientationProperties orientationProperties;
	/**
	 * Rotation-based ActivityInfo orientation computed by getScreenOrientation and used when
	 * isUnityPresent is set; -1 until computed.
	 */
	private int unityOrientation = -1;
	/**
	 * The web view that JavaScript is sent to first and that onDismiss reattaches or destroys.
	 */
	private AdWebView mraidWebView;
	/**
	 * closeButton is the layout's close view for plain popups and closeFrameButton the one created
	 * for frame ads; onClick tells them apart by id.
	 */
	ImageView closeButton, closeFrameButton;
	private ProgressBar progressBar;

	/**
	 * Cleared by useCustomClose, by expand's shouldUseCustomClose and by resize; while false the
	 * popup's close button stays hidden.
	 */
	private boolean showCloseButton = true;

	/**
	 * Bound to the constructing thread and used only to defer the first setContent call (message
	 * 0).
	 */
	private Handler handler;
	/**
	 * Set whenever this controller requests an orientation, so onDismiss knows to restore the
	 * previous one.
	 */
	private boolean orientationLocked;
	/**
	 * Stored args of the last setResizeProperties command, read by the next resize command.
	 */
	private Map<String, Object> resizeProperties;

	// frame variable
	private int framePaddingX = 0;
	/**
	 * Padding in dp added to the ad size when the frame bitmap is sized: once for ads under 600 dp
	 * wide, twice (both sides) otherwise. showPopup sets it to 50.
	 */
	private int framePaddingY = 0;
	/**
	 * Holds the frame image, the ad view and the close button in that child order;
	 * setBackKeyListener relies on the ad view being child 1.
	 */
	private FrameLayout frameContainer;
	private ImageView frameImage;
	private View adContentView;
	/**
	 * Size of the scaled frame bitmap. scaleImage writes it, and callers convert it from dp to
	 * pixels to size the frame image and its container.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Ad size in dp from the ad params, captured in showPopup for interstitial frame ads and
	 * reused by applyFrameForOrientation.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	/**
	 * Configuration orientation when the frame popup was built; applyFrameForOrientation swaps
	 * width and height when the current orientation differs.
	 */
	private int initialOrientation = 0;

	/**
	 * Shared across instances. Every show, expand or resize unregisters the previous receiver
	 * before registering a new one, and dismiss or empty content unregisters it.
	 */
	public static ConfigChangeReceiver configReceiver;
	/**
	 * Drawable names resolved at runtime with getIdentifier, so the host app's resources decide
	 * which frames exist.
	 */
	private String landFrameName = "vmax_frame_land";
	private String portFrameName = "vmax_frame_port";

	/**
	 * Stores the listener, view and headers and marks this controller active. It then posts the
	 * markup as message 0, so setContent runs on a later pass of the constructing thread's looper
	 * rather than inside the constructor.
	 */
	public MraidController(final String htmlData, final Map<String, String> headers,
			final BaseAdController.AdListener listener, final VmaxAdView vmaxAdView) {
		// Handler(Callback) binds to the current thread's Looper, so the constructor must run on a
		// thread that has one.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:

					// The markup comes from the bundle, but the headers are read back through
					// getAdParams, not from the constructor argument; other message codes are
					// ignored.
					setContent(msg.getData().getString("response"), getAdParams().getHeaders());
					break;

				default:
					break;
				}
				return true;
			}
		});
		// Set before the message is sent, so the deferred setContent takes the script-injecting
		// path unless setReady(false) runs first.
		isReady = true;
		activeController = this;
		adListener = listener;
		this.adView = vmaxAdView;
		setHeaders(headers);
		Bundle bData = new Bundle();
		bData.putString("response", htmlData);
		Message mssg = handler.obtainMessage(0);
		mssg.setData(bData);
		handler.sendMessage(mssg);
	}

	/**
	 * Builds and shows the full-window popup around layout and returns its content view. It
	 * returns null when the host activity is gone or checking it fails, and callers answer null
	 * with dismiss. staticAd is true for showAd and false for expand and resize; only non-static
	 * popups fire onAdExpandVmax (when not resized) and get a background drawable. The popup is
	 * shown 200 ms later, so the returned view exists before it is on screen.
	 */
	private View showPopup(View layout, int newWidth, int newHeight,
			boolean staticAd) {

		adContentView = layout;
		// A resize is not reported as an expand.
		if (!isResized && !staticAd) {
			adView.onAdExpandVmax();
		}
		final LayoutInflater inflate = (LayoutInflater) adView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is found by name at runtime; its progress bar and close button are looked up
		// by id later.
		rootLayout = (RelativeLayout) inflate
				.inflate(
						adView.getContext()
								.getResources()
								.getIdentifier(
										"vmax_billboard_layout",
										"layout",
										adView.getContext().getPackageName()),
						null);
		RelativeLayout.LayoutParams layoutParams;
		Rect rect = new Rect();
		layout.getLocalVisibleRect(rect);

		// Only left is used from this rect, while top comes from the ad view's own position; both
		// become the popup offsets below.
		adContentView.getLocalVisibleRect(rect);
		final int left = rect.left;
		final int top = adView.getTop();
		// Interstitials are centred at wrap or fixed size; other UX types fill the popup.
		if (adView.getUxType() == VmaxAdView.UX_INTERSTITIAL) {
			if (adView.isFrameAd()) {
				// Tints the screen area around the framed ad.
				rootLayout.setBackgroundColor(Color.parseColor("#CC000000"));

				// Ad size in dp. Missing params give 0 x 0, which falls back to wrap-content
				// below.
				adWidth = getAdParams() != null ? getAdParams().getWidth() : 0;
				adHeight = getAdParams() != null ? getAdParams().getHeight() : 0;
				initialOrientation = adView.getContext().getResources()
						.getConfiguration().orientation;
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) adView.getContext()).getWindowManager()
						.getDefaultDisplay().getMetrics(displaymetrics);
				int height = displaymetrics.heightPixels;
				int width = displaymetrics.widthPixels;
				// With this padding, a 320 x 480 ad gets a 370 x 530 frame bitmap and a 640 x 360
				// ad gets 740 x 460.
				framePaddingX = 50;
				framePaddingY = 50;
				if (adWidth != 0 && adHeight != 0)
					layoutParams = new RelativeLayout.LayoutParams(
							Utility.convertDpToPixel(adWidth),
							Utility.convertDpToPixel(adHeight));
				else
					layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} else {
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// Frame path: a frame image scaled around the ad, the ad centred on top and a close button
		// in the top-right corner, all in one FrameLayout.
		if (adView.isFrameAd()) {

			frameImage = new ImageView(adView.getContext());
			closeFrameButton = new ImageView(adView.getContext());

			FrameLayout.LayoutParams params;

			String frameName = null;
			// Orientation from the ad params: 0 picks the landscape frame and 1 the portrait one.
			// Without params it stays -1 and falls through to the configuration-based choice.
			int screenOrientation = -1;
			if (getAdParams() != null) {
				screenOrientation = getAdParams().getOrientation(adView.getRequestedOrientation());
			}

			if (screenOrientation == 0 && adView.isLandFramePresent) {
				frameName = landFrameName;
			} else if (screenOrientation == 1 && adView.isPortFramePresent) {
				frameName = portFrameName;

			} else {
				// Fallback order: current landscape with requested 0, current portrait with
				// requested 1, current landscape alone, then any portrait frame, then any
				// landscape frame. frameName stays null when no frame is flagged present.
				if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& adView.getRequestedOrientation() == 0
						&& adView.isLandFramePresent) {

					frameName = landFrameName;

				} else if (adView.getContext().getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						&& adView.getRequestedOrientation() == 1
						&& adView.isPortFramePresent) {
					frameName = portFrameName;
				} else if (adView.getContext().getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
						&& adView.isLandFramePresent) {
					frameName = landFrameName;

				} else {
					if(adView.isPortFramePresent){
						frameName = portFrameName;
					} else {
						if(adView.isLandFramePresent)
							frameName = landFrameName;
					}

				}

			}
			// A failed resource lookup is logged and the method carries on.
			try {
				frameImage
						.setImageResource(adView
								.getContext()
								.getResources()
								.getIdentifier(
										frameName,
										"drawable",
										adView.getContext().getPackageName()));
			} catch (Exception e) {
				Log.i("vmax", "res excep : " + e);
				e.printStackTrace();
			}

			// Ads 600 dp wide or more get padding on both sides and the large close image;
			// narrower ads get single padding and the small one. Each falls back to the generic
			// close drawable when its frame close image is absent.
			if (adWidth >= 600) {

				frameImage = scaleImage(frameImage, adWidth
						+ framePaddingX + framePaddingX, adHeight
						+ framePaddingY + framePaddingY);
				if(adView.isCloseFramePresent)
					closeFrameButton
							.setImageResource(adView
									.getContext()
									.getResources()
									.getIdentifier(
											"vmax_close_frame",
											"drawable",
											adView.getContext()
													.getPackageName()));
				else
					closeFrameButton
							.setImageResource(adView
									.getContext()
									.getResources()
									.getIdentifier(
											"vmax_close_advertisement",
											"drawable",
											adView.getContext()
													.getPackageName()));
			} else {

				frameImage = scaleImage(frameImage, adWidth
						+ framePaddingX, adHeight
						+ framePaddingY);

				if(adView.isCloseSmallFramePresent)
					closeFrameButton
							.setImageResource(adView
									.getContext()
									.getResources()
									.getIdentifier(
											"vmax_close_small_frame",
											"drawable",
											adView.getContext()
													.getPackageName()));
				else
					closeFrameButton
					.setImageResource(adView
							.getContext()
							.getResources()
							.getIdentifier(
									"vmax_close_advertisement",
									"drawable",
									adView.getContext()
											.getPackageName()));
			}

			// scaleImage has just set imageWidth and imageHeight to the padded size, so the frame
			// image and its container both get that size in pixels.
			final int iWidth = Utility.convertDpToPixel(imageWidth);
			final int iHeight = Utility.convertDpToPixel(imageHeight);

			frameImage.setVisibility(View.VISIBLE);

			frameContainer = new FrameLayout(adView.getContext());

			params = new FrameLayout.LayoutParams(iWidth, iHeight);

			params.gravity = Gravity.CENTER;

			frameImage.setLayoutParams(params);

			// Children are added as frame image 0, ad view 1 and close button 2, and drawn in that
			// order, so the close button sits on top.
			frameContainer.addView(frameImage);

			params = new FrameLayout.LayoutParams(
					Utility.convertDpToPixel(adWidth),
					Utility.convertDpToPixel(adHeight));

			params.gravity = Gravity.CENTER;
			adContentView.setLayoutParams(params);
			frameContainer.addView(adContentView);

			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			params.gravity = (Gravity.RIGHT | Gravity.TOP);

			closeFrameButton.setLayoutParams(params);

			frameContainer.addView(closeFrameButton);

			// adContentView must be a WebView for this cast; the close button appears after the
			// close delay.
			setupCloseButton((WebView) adContentView);

			layoutParams = new RelativeLayout.LayoutParams(
					iWidth,
					iHeight);

			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			frameContainer.setLayoutParams(layoutParams);

			// Index 0 puts the frame below the views already in the inflated layout, and
			// setBackKeyListener reads it back as child 0.
			rootLayout.addView(frameContainer, 0);
		} else {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);
			// As in the frame path, the ad goes to index 0, which setBackKeyListener reads as the
			// ad view.
			rootLayout.addView(layout, 0);
		}

		// The popup is focusable, so it receives key events for the back-key listeners.
		popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		if (!staticAd)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// -1 (MATCH_PARENT) from expand and showAd fills the window; resize passes its own width
		// and height.
		popupWindow.setWidth(newWidth);
		popupWindow.setHeight(newHeight);

		popupWindow.setOnDismissListener(this);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		// The host activity is read from the static ad-view context, and isDestroyed exists only
		// from API 17, so older devices check isFinishing alone. Any exception here dismisses the
		// ad and returns null.
		try { // EXTRA CHECK for Activity FInishing.
			final  WeakReference<Activity> targetActivity = new WeakReference<Activity>((Activity)VmaxAdView.context);

			boolean isTargetActivityFinished = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isTargetActivityFinished = targetActivity.get().isDestroyed();
			}
			Log.i("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
			if (targetActivity.get()== null || targetActivity.get().isFinishing() || isTargetActivityFinished) {
				Log.i("vmax", "Ad dismissed trying to show ad on finish of Activity." );
				adView.willDismissAd();
				return null;
			} else {
				Log.i("vmax", "WeakReference Activity.");
				Handler handler = new Handler();
				// Showing is deferred 200 ms, with the pixel left and top converted to dp as
				// offsets. A failure there dismisses the ad, but the content view has already been
				// returned.
				handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
				                    popupWindow.showAtLocation(rootLayout,
				                            Gravity.CENTER, Utility.convertPixelsToDp(left),
				                            Utility.convertPixelsToDp(top));
				                } catch (Exception e) {
				                	Log.i("vmax", "WeakReference showAtLocation ." + e.getMessage());
				                	adView.willDismissAd();
				                }
							}
				        }, 200);

			}

		} catch (Exception e) {
			Log.i("vmax", "WeakReference  ." + e.getMessage());
			adView.willDismissAd();

			return null;
		}
		// Returned before the delayed show runs.
		return popupWindow.getContentView();
	}

	/**
	 * Stretches the view's bitmap to exactly the given bounds and stores that size in imageWidth
	 * and imageHeight, which callers treat as dp. The drawable must be a BitmapDrawable. Example:
	 * bounds 370 x 530 give a 370 x 530 bitmap and imageWidth 370, imageHeight 530, whatever the
	 * source size.
	 */
	private ImageView scaleImage(ImageView view, int boundWidthInDp, int boundHeightInDp) {
		// Get the ImageView's bitmap
		Drawable drawing = view.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		// Determine how much to scale: the dimension requiring less scaling wins
		float xScale = ((float) boundWidthInDp) / imageWidth;
		float yScale = ((float) boundHeightInDp) / imageHeight;
		float scale = (xScale <= yScale) ? xScale : yScale;

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, boundWidthInDp,
				boundHeightInDp, false);

		// The new drawable replaces the original, so a second call scales the bitmap that was
		// already scaled.
		drawing = new BitmapDrawable(scaledBitmap);
		imageWidth = scaledBitmap.getWidth();
		imageHeight = scaledBitmap.getHeight();

		// Apply the scaled bitmap
		view.setImageDrawable(drawing);

		return view;
	}

	/**
	 * Expand and resize path: detaches the ad web view (child 0) from the ad view and shows it in
	 * a popup of width x height, where -1 means match parent. Nothing happens when child 0 is not
	 * an AdWebView.
	 */
	private void showPopupWithSize(int width, int height) {
		if (adView.getChildAt(0) instanceof AdWebView) {
			mraidWebView = (AdWebView) adView.getChildAt(0);
			adView.removeViewAt(0);

			View popupView = showPopup(mraidWebView, width, height, false);
			// A null view means the activity was gone or the check failed.
			if (popupView == null) {
				dismiss();
			} else {
				// Ad refresh stays paused until onDismiss resumes it.
				adView.pauseRefresh();
				((ProgressBar) popupView
						.findViewById(adView
								.getContext()
								.getResources()
								.getIdentifier(
										"pb_billBoard_progress",
										"id",
										adView.getContext().getPackageName())))
						.setVisibility(View.GONE);

				// Local variable; the closeButton field is not updated here.
				ImageView closeButton = null;
				if (adView.isFrameAd()) {
					closeButton = closeFrameButton;
				} else {
					closeButton = (ImageView) popupView
							.findViewById(adView
									.getContext()
									.getResources()
									.getIdentifier(
											"iv_close_button",
											"id",
											adView.getContext()
													.getPackageName()));
				}
				// Visibility follows showCloseButton, and clicks go to onClick.
				if (showCloseButton) {

					closeButton.setVisibility(View.VISIBLE);
					closeButton.setOnClickListener(this);
				} else {
					closeButton.setVisibility(View.GONE);
				}

				// Orientation is locked only for ads that ask for a specific one.
				if (getAdParams() != null
						&& getAdParams().getOrientation(adView.getRequestedOrientation()) != -1
						&& adView.isSpecificOrientation()) {
					setOrientation(getAdParams() != null ? getAdParams().getOrientation(
							adView.getRequestedOrientation())
							: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}

			}
		}

	}

	/**
	 * Resizes the frame popup for a new orientation using width x height in dp and the named frame
	 * drawable. The four updates are posted to the views' queues on the main thread and run in
	 * posting order. The frame image is therefore scaled, setting imageWidth and imageHeight,
	 * before the container reads them.
	 */
	private void applyFrameLayout(final int width, final int height,final String frameName) {
		frameImage.post(new Runnable() {

			@Override
			public void run(){
				try {
					frameImage
							.setImageResource(adView
									.getContext()
									.getResources()
									.getIdentifier(
											frameName,
											"drawable",
											adView.getContext().getPackageName()));
				} catch (Exception e) {
					Log.i("vmax", "res excep : " + e);
					e.printStackTrace();
				}
				// Same 600 dp threshold and padding rule as showPopup.
				if (width >= 600) {
					frameImage = scaleImage(frameImage, width + framePaddingX
							+ framePaddingX, height + framePaddingY
							+ framePaddingY);

				} else {
					frameImage = scaleImage(frameImage, width + framePaddingX,
							height + framePaddingY);
				}

				int iWidth = Utility.convertDpToPixel(imageWidth);
				int iHeight = Utility.convertDpToPixel(imageHeight);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						iWidth, iHeight);

				params.gravity = Gravity.CENTER;

				frameImage.setLayoutParams(params);
			}
		});

		frameContainer.post(new Runnable() {

			@Override
			public void run() {
				// The container follows the new frame size, centred.
				int iWidth = Utility.convertDpToPixel(imageWidth);
				int iHeight = Utility.convertDpToPixel(imageHeight);
				RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(iWidth, iHeight);

				params.addRule(RelativeLayout.CENTER_IN_PARENT);

				frameContainer.setLayoutParams(params);

			}
		});

		adContentView.post(new Runnable() {

			@Override
			public void run() {

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						Utility.convertDpToPixel(width),
						Utility.convertDpToPixel(height));

				params.gravity = Gravity.CENTER;
				adContentView.setLayoutParams(params);

			}
		});

		closeFrameButton.post(new Runnable() {

			@Override
			public void run() {
				// The close image is chosen with the same width threshold and fallbacks as
				// showPopup, then the close delay is applied again.
				if (width >= 600){
					if(adView.isCloseFramePresent)
						closeFrameButton
								.setImageResource(adView
										.getContext()
										.getResources()
										.getIdentifier(
												"vmax_close_frame",
												"drawable",
												adView.getContext()
														.getPackageName()));
					else
						closeFrameButton
								.setImageResource(adView
										.getContext()
										.getResources()
										.getIdentifier(
												"vmax_close_advertisement",
												"drawable",
												adView.getContext()
														.getPackageName()));
				}else{
					if(adView.isCloseSmallFramePresent)
						closeFrameButton
								.setImageResource(adView
										.getContext()
										.getResources()
										.getIdentifier(
												"vmax_close_small_frame",
												"drawable",
												adView.getContext()
														.getPackageName()));
					else
						closeFrameButton
						.setImageResource(adView
								.getContext()
								.getResources()
								.getIdentifier(
										"vmax_close_advertisement",
										"drawable",
										adView.getContext()
												.getPackageName()));
				}

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				params.gravity = (Gravity.RIGHT | Gravity.TOP);

				closeFrameButton.setLayoutParams(params);
				setupCloseButton((WebView) adContentView);
			}
		});

	}

	/**
	 * Applies the close delay from the ad params, in seconds, to the frame or plain close button.
	 * A negative delay keeps the button hidden but wired to onClick; zero or more shows and wires
	 * it after delay x 1000 ms on closeContainer, so 5 gives 5000 ms. With showCloseButton false
	 * the button is simply hidden. For plain ads the closeButton field must already be set.
	 */
	private void setupCloseButton(WebView closeContainer) {
		if (adView.isFrameAd()) {
			if (showCloseButton) {
				// Without ad params the delay is 0, so the button appears on the next pass of the
				// queue.
				int time = 0;
				if (getAdParams() != null) {
					time = getAdParams().getCloseDelay();
				}
				if (time < 0) {
					closeFrameButton.setVisibility(View.GONE);
					closeFrameButton.setOnClickListener(this);
				} else {
					// show close button after the delay
					closeContainer.postDelayed(new Runnable() {

						@Override
						public void run() {

							closeFrameButton.setOnClickListener(MraidController.this);
							closeFrameButton.setVisibility(View.VISIBLE);
						}
					}, time * 1000);
				}

			} else {
				closeFrameButton.setVisibility(View.GONE);
			}
		} else {
			if (showCloseButton) {
				int time = 0;
				if (getAdParams() != null) {
					time = getAdParams().getCloseDelay();
				}
				if (time < 0) {
					closeButton.setVisibility(View.GONE);
					closeButton.setOnClickListener(this);
				} else {
					closeContainer.postDelayed(new Runnable() {

						@Override
						public void run() {

							closeButton.setOnClickListener(MraidController.this);
							closeButton.setVisibility(View.VISIBLE);
						}
					}, time * 1000);
				}

			} else {
				closeButton.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Requests an orientation on the host activity and marks it locked, so onDismiss restores the
	 * previous one. null means the ad view's previous orientation; 0 selects sensor landscape and
	 * any other value sensor portrait, so ActivityInfo LANDSCAPE (0) and PORTRAIT (1) map
	 * accordingly. When isUnityPresent is set, the current rotation from getScreenOrientation is
	 * requested instead and the argument is not used.
	 */
	private void setOrientation(Integer orientation) {
		int requestedOrientation = orientation == null ? adView.getPreviousOrientation() : orientation.intValue();
		if (VmaxAdView.isUnityPresent) {
			Log.i("vmax", "Unity orientation set for Ad");
			getScreenOrientation();
			((Activity) VmaxAdView.context).setRequestedOrientation(unityOrientation);
		} else {
			Log.i("vmax", "Native orientation set for Ad");
			if (requestedOrientation == 0) {
				((Activity) VmaxAdView.context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				((Activity) VmaxAdView.context)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		orientationLocked = true;
	}

	/**
	 * Shows a static popup filling the window and wires the back key, progress bar, close button
	 * and orientation. It first replaces the shared config receiver and clears isResized, so
	 * callbacks treat the popup as a full show.
	 */
	public void showAd(final WebView layout, boolean isInterstitial) {
		if (configReceiver != null) configReceiver.unregister();
		configReceiver = new ConfigChangeReceiver();
		configReceiver.register(adView.getContext());
		isResized = false;
		mraidWebView = (AdWebView) layout;

		final View popupView = showPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true );

		if (popupView == null)
			dismiss();
		else {
			Log.i("vmax", "setBackKeyListnrToPopup");
			if (popupWindow != null) {
				popupWindow.getContentView().setOnKeyListener(
						new View.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {

								// Back on the content view closes only when the relevant close
								// button is visible, sending collapse for banners or willDismissAd
								// for others; otherwise the key is not consumed.
								if ((keyCode == KeyEvent.KEYCODE_BACK)
										&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
									if((adView.isFrameAd() ? closeFrameButton : closeButton).getVisibility() == View.VISIBLE){
										if (!isResized
												&& adView.getUxType() == VmaxAdView.UX_BANNER) {
											adView.onAdCollapsedVmax();
										} else if (!isResized
												&& adView.getUxType() != VmaxAdView.UX_BANNER) {
											adView.willDismissAd();

										}
										dismiss();


										return true;
									}
								}
								return false;
							}
						});
			}
			// Adds the same back handling on the ad view inside the popup.
			setBackKeyListener();

			progressBar = (ProgressBar) popupView
					.findViewById(adView
							.getContext()
							.getResources()
							.getIdentifier(
									"pb_billBoard_progress",
									"id",
									adView.getContext().getPackageName()));
			// Applies a hideLoadingIndicator call that arrived before the bar was found.
			if (hideProgressOnLoad) {
				progressBar.setVisibility(View.GONE);
				hideProgressOnLoad = false;
			}

			if (!adView.isFrameAd()) {
				closeButton = (ImageView) popupView.findViewById(adView
						.getContext()
						.getResources()
						.getIdentifier(
								"iv_close_button",
								"id",
								adView.getContext()
										.getPackageName()));

				setupCloseButton(layout);
			}
			// Interstitials start locked, so onDismiss restores orientation even if none of the
			// branches below requests one.
			orientationLocked = isInterstitial;
			// An explicit orientation from the params wins. With -1, a frame ad that has only one
			// frame is locked to that frame's orientation; otherwise the previous orientation is
			// reapplied. Without params neither branch runs.
			if (getAdParams() != null
					&& getAdParams().getOrientation(adView.getRequestedOrientation()) != -1)
				setOrientation(getAdParams() != null ? getAdParams().getOrientation(
						adView.getRequestedOrientation())
						: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else if (getAdParams() != null
					&& getAdParams().getOrientation(adView.getRequestedOrientation()) == -1) {
				if (adView.isFrameAd()) {
					if (adView.isLandFramePresent
							&& !adView.isPortFramePresent) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else if (!adView.isLandFramePresent
							&& adView.isPortFramePresent) {
						setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						adView.setPrevOrientation();
					}
				} else {
					adView.setPrevOrientation();
				}

			}

		}
	}

	/**
	 * Sends one property to the bridge as window.mraidbridge.fireChangeEvent({...}). The
	 * property's toString must give the JSON members without braces, so a toString of "a":1 yields
	 * fireChangeEvent({"a":1}).
	 */
	public void fireChangeEvent(MraidProperty property) {
		String data = "{" + property.toString() + "}";
		String openPropTag = "window.mraidbridge";
		StringBuilder sB = new StringBuilder();
		sB.append(openPropTag).append(".fireChangeEvent(").append(data)
				.append(");");
		executeJavascript(sB.toString());
	}

	public void handleMraidCommand(final String url) {

		Log.i("unity", "url in handleMraidJsCallBack in MraidAdController " + url);

		int splitIndex = url.indexOf("mraid://");

		String commands = url.substring(splitIndex + 8);


		try {
			JSONObject jsonObj = new JSONObject(commands);

			JSONObject obj;
			Map<String, Object> commandData = new HashMap<String, Object>();
			String functionName = null;
			// args is read before functionName, so a missing args object also leaves functionName
			// null and the command becomes UNSPECIFIED.
			try {
				obj = jsonObj.getJSONObject("args");
				functionName = jsonObj
						.getString("functionName");
				if (obj != null) {
					commandData = Utility.toMap(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			MraidCommand command = MraidCommand.fromCommand(functionName);


			switch (command) {
			case CLOSE:
				// Close acts only while a popup is showing; otherwise only the reply is sent.
				if(popupWindow != null)
					if (popupWindow.isShowing()) {
						dismiss();
					}
				break;
			case EXPAND:
				// Replaces the shared receiver, so size changes are reported while the ad is
				// expanded.
				if (configReceiver != null) configReceiver.unregister();
				configReceiver = new ConfigChangeReceiver();
				configReceiver.register(adView.getContext());
				isResized = false;
				boolean lockOrientation = false;
				if (commandData != null) {
					// handle custom close
					if ((commandData).containsKey("shouldUseCustomClose")) {
						// The value must equal the string "true"; anything else counts as false.
						final boolean shouldUseCustomClose = (commandData.get("shouldUseCustomClose")
								.equals("true")) ? true : false;
						showCloseButton = !shouldUseCustomClose;

					}
					// handle lock orientation
					if ((commandData)
							.containsKey("lockOrientation")) {
						lockOrientation = ((commandData).get("lockOrientation").equals("true")) ? true
								: false;

					}
				}

				// -1 x -1 is MATCH_PARENT, so the expanded popup fills the window.
				showPopupWithSize(-1,-1);

				if (lockOrientation) {
					setOrientation(null);
				}
				// Reports the full display size in dp as the expanded size.
				DisplayMetrics dm = adView.getContext().getResources().getDisplayMetrics();

				float width = Utility.convertPixelsToDp(
						dm.widthPixels);
				float height = Utility.convertPixelsToDp(
						dm.heightPixels);

				// On KitKat and above the size event follows the state event 200 ms later; older
				// versions send both at once.
				if (Utility.isKitkatandAbove()) {
					fireChangeEvent(ViewState.create(VmaxAdView.AdState.EXPANDED));
					adView.postDelayed(new Runnable() {
						@Override
						public void run() {
							fireChangeEvent(SizeProperty.create(width,
									height));
						}
					}, 200);

				} else {
					fireChangeEvent(ViewState.create(VmaxAdView.AdState.EXPANDED));
					fireChangeEvent(SizeProperty.create(width,
							height));
				}

				break;

			case OPEN:
				Log.i("vmax", "HandleCommandOpen");
				if (commandData != null) {
					// tel, sms and market URLs go straight to an ACTION_VIEW intent. Any other
					// scheme opens in WebViewFullscreenActivity after click tracking.
					if ((commandData).get("url") != null) {

						String finalUrl = (String) ((commandData)
								.get("url"));

						Uri validationUri = Uri.parse(finalUrl);
						String prot = validationUri.getScheme();
						if ("tel".equals(prot) || "sms".equals(prot)
								|| "market".equals(prot)) {
							Intent callIntent = new Intent(Intent.ACTION_VIEW);
							if ("sms".equals(validationUri.getScheme())) {
								// With a ';', the number runs from "sms:" to the ';' and the body
								// follows ";body=" in the decoded URI. For example,
								// "sms:12345;body=Hi%20there" gives data "sms:12345" and body "Hi
								// there".
								if (validationUri.toString().contains(";")) {
									callIntent
											.setData(Uri.parse(validationUri
													.toString()
													.substring(
															validationUri
																	.toString()
																	.indexOf(
																			"sms:"),
															validationUri
																	.toString()
																	.indexOf(
																			";"))));
									callIntent
											.putExtra(
													"sms_body",
													Uri.decode(
															validationUri
																	.toString())
															.substring(
																	Uri.decode(validationUri
																			.toString())
																			.indexOf(
																					";body=") + 6));

								} else {
									callIntent.setData(Uri
											.parse(validationUri.toString()));
								}
								// Each launch is gated by its capability check and preceded by
								// willLeaveApp; without the capability nothing opens, but the
								// reply is still sent.
								if (ClickUrlChecker
										.canSendSms(adView.getContext())) {
									callIntent
											.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									adView.willLeaveApp();
									adView.getContext().startActivity(
											callIntent);
								}
								break;
							}

							if ("tel".equals(validationUri.getScheme())) {
								if (ClickUrlChecker
										.canCall(adView.getContext())) {
									callIntent.setData(validationUri);
									callIntent
											.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									adView.willLeaveApp();
									adView.getContext().startActivity(
											callIntent);
								}
								break;
							}

							// Reached only for market links.
							Log.i("vmax", "HandleCommandOpen browser");
							if (ClickUrlChecker
									.canOpenBrowser(adView.getContext())) {
								callIntent.setData(validationUri);
								callIntent
										.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								adView.willLeaveApp();
								adView.getContext().startActivity(
										callIntent);
							}
							break;
						}
						Log.i("vmax", "HandleCommandOpen browser2");

						// A banner reports an expand before the fullscreen view opens.
						if (adView.getUxType() == VmaxAdView.UX_BANNER) {
							adView.onAdExpandVmax();
						}
						// Counted at most once per ad view; see trackClick.
						trackClick(finalUrl);

						Bundle fsBundle = new Bundle();
						fsBundle.putString("url", finalUrl);
						// screen_orientation is always passed (UNSPECIFIED without params);
						// unityOrientation is added only when isUnityPresent is set.
						if(VmaxAdView.isUnityPresent){
							Log.i("vmax", "Add Unity orientation value :" + unityOrientation);
							fsBundle.putInt("unityOrientation", unityOrientation);
						}
						fsBundle.putInt(
								"screen_orientation",
								getAdParams() != null ? getAdParams()
										.getOrientation(adView.getRequestedOrientation())
										: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

						Intent intent = new Intent(adView.getContext(),
								WebViewFullscreenActivity.class);
						intent.putExtras(fsBundle);
						intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
						adView.getContext().startActivity(intent);
					}

				}
				break;
			case RESIZE:
				// Uses the stored setResizeProperties args, not this command's, so
				// setResizeProperties must come first.
				handleResize(resizeProperties);

				break;
			case CREATE_CALENDAR_EVENT:
				if (commandData != null) {
					// All five fields must be present; otherwise nothing happens.
					if ((commandData).get("start") != null
							&& (commandData)
									.get("end") != null
							&& (commandData)
									.get("location") != null
							&& (commandData)
									.get("summary") != null
							&& (commandData)
									.get("description") != null) {
						String start = (String) ((commandData)
								.get("start"));
						String end = (String) ((commandData)
								.get("end"));
						String location = (String) ((commandData)
								.get("location"));
						String summary = (String) ((commandData)
								.get("summary"));
						String description = (String) ((commandData)
								.get("description"));
						Intent calIntent = Utility.getCallenderEvent(
								start,
								end, location, summary, description);

						adView.getContext().startActivity(calIntent);
					}
				}
				break;

			case PLAY_VIDEO:

				if (commandData != null) {
					if ((commandData).get("uri") != null) {
						Intent videoIntent = new Intent(Intent.ACTION_VIEW);
						videoIntent.setDataAndType(
								Uri.parse((String) ((commandData)
										.get("uri"))), "video/*");
						adView.getContext().startActivity(videoIntent);
					}
				}
				break;
			case STORE_PICTURE:
				if (commandData != null) {
					if ((commandData).get("uri") != null) {
						// destPath is derived from the URI; InternalCallBack receives it, and
						// MraidErrorCallBack handles a failed download.
						String destPath = FileUtility
								.getFilePath((String) ((commandData)
										.get("uri")));
						DownloadAndMove downloadAndMove = new DownloadAndMove();
						downloadAndMove.downloadFile(
								new InternalCallBack(this, destPath),
								new MraidErrorCallBack(this),
								(String) ((commandData).get("uri")));
					}
				}
				break;
			case USECUSTOMCLOSE:
				if (commandData != null) {
					if ((commandData)
							.get("shouldUseCustomClose") != null) {
						if ((commandData)
								.get("shouldUseCustomClose")
								.equals("true")) {
							// Takes effect the next time a close button is set up, not on one
							// already showing.
							showCloseButton = false;
						} else {
							showCloseButton = true;
						}
					}
				}

				break;
			case SET_RESIZE_PROPERTIES:
				// Replaces any earlier properties, with an empty map when args were missing.
				resizeProperties = commandData;

				break;

			case SET_ORIENTATION_PROPERTIES:
				handleSetOrientationProperties(commandData);

				break;
			case GET_ORIENTATION_PROPERTIES:

				// Nothing is sent before setOrientationProperties has run.
				if (orientationProperties != null) {
					fireChangeEvent(orientationProperties);
				}

				break;

			// The getters, supports and unknown names land here and get only the reply.
			default:
				break;
			}
			fireNativeCallComplete(url);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * When both allowOrientationChange and forceOrientation are present, caches and echoes them,
	 * then locks the activity to fixed landscape or portrait. "none" or any other value leaves
	 * orientation as it is. allowOrientationChange defaults to true when it cannot be read as a
	 * boolean.
	 */
	private void handleSetOrientationProperties(
			Map<String, Object> commandData) {

		if (commandData != null) {
			if ((commandData).containsKey("orientationProperties")) {
				try {
					JSONObject orientationPropertries = new JSONObject(
							((Map<String, String>) (commandData)
									.get("orientationProperties")));

					if (orientationPropertries
							.has("allowOrientationChange")
							&& orientationPropertries
									.has("forceOrientation")) {

						final String forceOrientaion = orientationPropertries
								.getString("forceOrientation");

						this.orientationProperties = new OrientationProperties(
								orientationPropertries.optBoolean("allowOrientationChange", true), forceOrientaion);
						fireChangeEvent(this.orientationProperties);

						if (!orientationPropertries
								.getString(
										"forceOrientation")
								.equals("none")) {
							if (orientationPropertries
									.getString(
											"forceOrientation")
									.equals("landscape")) {

								// The lock flag lets onDismiss restore the previous orientation.
								orientationLocked = true;
								((Activity) VmaxAdView.context)
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else if (orientationPropertries
									.getString(
											"forceOrientation")
									.equals("portrait")) {

								orientationLocked = true;
								((Activity) VmaxAdView.context)
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Runs script in the first usable web view: mraidWebView unless it is destroyed, otherwise
	 * child 0 or child 1 of the ad view. KitKat and above use evaluateJavascript, older versions a
	 * javascript: URL. A null script does nothing, and exceptions are swallowed.
	 */
	@SuppressLint("NewApi")
	private void executeJavascript(final String javascript) {

		try {
			if (javascript != null) {
				if (mraidWebView != null && !mraidWebView.isDestroyed()) {
					if (Utility.isKitkatandAbove()) {
						mraidWebView.evaluateJavascript(javascript, null);
					} else {
						mraidWebView.loadUrl("javascript:" + javascript);
					}
				} else
					if (adView != null && adView.getChildAt(0) instanceof WebView){
						if (Utility.isKitkatandAbove()) {
							((WebView) adView.getChildAt(0)).evaluateJavascript(
									javascript, null);
						} else {
							((WebView) adView.getChildAt(0)).loadUrl("javascript:"
									+ javascript);
						}
					} else if (adView != null && adView.getChildAt(1) instanceof WebView){
						if (Utility.isKitkatandAbove()) {
							((WebView) adView.getChildAt(1)).evaluateJavascript(
									javascript, null);
						} else {
							((WebView) adView.getChildAt(1)).loadUrl("javascript:"
									+ javascript);
						}
					}
			}
		} catch (Exception e) {

		}

	}

	// Maps the display rotation to an ActivityInfo orientation, taking the device's natural orientation into account.
	private int getScreenOrientation() {
		// Stores the result in unityOrientation. The condition holds for a device whose natural
		// orientation is landscape (wider at rotation 0/180, taller at 90/270). A 1080 x 1920
		// phone at ROTATION_0 fails it and gets PORTRAIT; the same phone at ROTATION_90 reports
		// 1920 x 1080, fails again and gets LANDSCAPE. A wide tablet at ROTATION_0 passes and gets
		// LANDSCAPE.
		int orientation = -1;
		try {
			if (adView != null) {
				int rotation = ((Activity) VmaxAdView.context).getWindowManager().getDefaultDisplay().getRotation();
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) VmaxAdView.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;
				if ((rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 || height <= width)
						&& (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 || width <= height)) {
					switch (rotation) {
					case Surface.ROTATION_0:
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_90:
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					case Surface.ROTATION_180:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					case Surface.ROTATION_270:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						break;
					default:
						Log.e("vmax", "Unknown screen orientation. Defaulting to landscape.");
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					}
				} else {
					switch (rotation) {
					case Surface.ROTATION_0:
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					case Surface.ROTATION_90:
						orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
					case Surface.ROTATION_180:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						break;
					case Surface.ROTATION_270:
						orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					default:
						Log.e("vmax", "Unknown screen orientation. Defaulting to portrait.");
						orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
					}
				}
			} else {
				orientation = -1;
			}
			Log.i("vmax", "getScreenOrientation" + orientation);
			unityOrientation = orientation;
		} catch (Exception e) {

		}
		return orientation;
	}

	/**
	 * false makes setContent pass markup through without the bridge scripts.
	 */
	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}

	/**
	 * Reports screen-size changes to the ad while a popup is up. The stored context doubles as the
	 * registered flag, so register does nothing when already registered and unregister clears it;
	 * errors are swallowed.
	 */
	public class ConfigChangeReceiver extends BroadcastReceiver {
		private Context context;

		public void register(Context context) {
			try {
				if (!isRegistered()) {

					this.context = context;
					context.registerReceiver(this, new IntentFilter(
							Intent.ACTION_CONFIGURATION_CHANGED));
				}
			} catch(Exception e){

			}
		}

		public boolean isRegistered() {
			return context != null;
		}

		public void unregister() {
			try {
			if (isRegistered()) {
				context.unregisterReceiver(this);
				this.context = null;
			}
			} catch(Exception e){

			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
			// The size comes from the ad view's resources in dp; on KitKat and above it is sent
			// 200 ms later, otherwise at once.
			if (isRegistered()
					&& intent.getAction().equals(
							Intent.ACTION_CONFIGURATION_CHANGED)) {
				// handle orientation change
				DisplayMetrics dm = adView.getContext().getResources().getDisplayMetrics();

				final float width = Utility.convertPixelsToDp(dm.widthPixels);
				final float height = Utility.convertPixelsToDp(dm.heightPixels);

				if (Utility.isKitkatandAbove()) {
					adView.postDelayed(new Runnable() {

						@Override
						public void run() {

							fireChangeEvent(SizeProperty.create(
									width, height));

							Log.d("kitkat",
									"onreceive onrientation change wifth :"
											+ width + "  height :" + height);

						}
					}, 200);

				} else {
					fireChangeEvent(SizeProperty.create(width, height));
				}

			}

			} catch(Exception e){

			}

		}

	}

	/**
	 * Bridge function names. Matching is exact and case-sensitive, so "usecustomclose" must arrive
	 * in lower case.
	 */
	enum MraidCommand {
		CLOSE("close"),
		EXPAND("expand"),
		USECUSTOMCLOSE("usecustomclose"),
		OPEN("open"),
		RESIZE("resize"),
		GET_RESIZE_PROPERTIES("getResizeProperties"),
		GET_EXPAND_PROPERTIES("getExpandProperties"),
		SET_RESIZE_PROPERTIES("setResizeProperties"),
		SET_EXPAND_PROPERTIES("setExpandProperties"),
		SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
		GET_ORIENTATION_PROPERTIES("getOrientationProperties"),
		GET_PLACEMENT_TYPE("getPlacementType"),
		PLAY_VIDEO("playVideo"),
		STORE_PICTURE("storePicture"),
		GET_CURRENT_POSITION("getCurrentPosition"),
		GET_DEFAULT_POSITION("getDefaultPosition"),
		GET_MAX_SIZE("getMaxSize"),
		SUPPORTS("supports"),
		GET_SCREEN_SIZE("getScreenSize"),
		CREATE_CALENDAR_EVENT("createCalendarEvent"),
		UNSPECIFIED("");

		private String command;

		private MraidCommand(String str) {
			command = str;
		}

		/**
		 * Returns UNSPECIFIED for null, empty or unknown names, since no constant's command equals
		 * null.
		 */
		static MraidCommand fromCommand(String str) {
			for (MraidCommand item : values()) {
				if (item.command.equals(str)) {
					return item;
				}
			}
			return UNSPECIFIED;
		}

	}

	/**
	 * Tells the bridge the command URL was handled, as
	 * window.mraidbridge.nativeCallComplete('...').
	 */
	public void fireNativeCallComplete(final String func) {
		String openPropTag = "window.mraidbridge";

		// escape the value so it stays a single JavaScript string literal
		String escapedFunc = func == null ? null : func.replace("\\", "\\\\").replace("'", "\\'");

		// Backslashes are doubled before quotes are escaped, so a'b\c becomes a\'b\\c; the other
		// order would double the backslash just added. A null func is appended as the text null.
		StringBuilder sB = new StringBuilder();
		sB.append(openPropTag).append(".nativeCallComplete('").append(escapedFunc)
				.append("');");
		executeJavascript(sB.toString());
	}

	/**
	 * Sets the ad content and reports it to the listener. Empty or null source clears the content,
	 * unregisters the receiver and reports null. When isReady is true, the bridge script from
	 * mraid.js and a caching flag are added: right after the opening tag of markup wrapped in
	 * html, or appended at the end of markup that already has the tag.
	 */
	public void setContent(String source, Map<String, String> headers) {
		if (isReady) {
			if (!TextUtils.isEmpty(source)) {

				int insertIndex = 0;

				// The test looks for "<html" anywhere in the source and is case-sensitive.
				if (!source.contains("<html")) {
					source = "<html>" + source + "</html>";
					StringBuilder defHtml = new StringBuilder();
					defHtml.append(source);

					String htmlStartTag = "<html";
					if (defHtml.indexOf(htmlStartTag) >= 0) {
						// After wrapping, the '>' of "<html>" is at index 5, so the scripts go in
						// at 6.
						insertIndex = defHtml.indexOf(">",
								defHtml.indexOf(htmlStartTag));
						// insert right after the opening html tag
						if (insertIndex >= 0) {
							insertIndex += 1;
						}
					}

					if ((insertIndex) >= 0) {
						defHtml.insert(
								(insertIndex),
								"<script>"
										+ Utility.loadJavaScriptFiles(
												adView.getContext(),
												"mraid.js", this.getClass())
										+ "</script>");
					}

					// The caching flag is added unless the cache-disable header is exactly "1". It
					// is inserted at the same index as the bridge script, so it ends up before it:
					// <html><script>var ...</script><script>...mraid...</script>.
					if (headers == null || !headers.containsKey("X-VSERV-DISABLE-MEDIACACHE")
							|| TextUtils.isEmpty(headers.get("X-VSERV-DISABLE-MEDIACACHE"))
							|| !headers.get("X-VSERV-DISABLE-MEDIACACHE").equals("1")) {

						defHtml.insert(insertIndex,
								"<script>var vservIsCachingEnabled=1;</script>");
					}
					setAdContent(defHtml.toString());
					adListener.onContentLoaded(defHtml.toString());

				} else {
					StringBuilder defHtml = new StringBuilder();
					defHtml.append(source);

					defHtml.append(
							"<script>"
									+ Utility.loadJavaScriptFiles(
											adView.getContext(), "mraid.js",
											this.getClass()) + "</script>");

					if (headers == null || !headers.containsKey("X-VSERV-DISABLE-MEDIACACHE")
							|| TextUtils.isEmpty(headers.get("X-VSERV-DISABLE-MEDIACACHE"))
							|| !headers.get("X-VSERV-DISABLE-MEDIACACHE").equals("1")) {

						defHtml.append("<script>var vservIsCachingEnabled=1;</script>");
					}
					setAdContent(defHtml.toString());
					adListener.onContentLoaded(defHtml.toString());
				}
			} else {
				setAdContent(null);
				if (configReceiver != null) {
					if (configReceiver.isRegistered()) {
						configReceiver.unregister();

					}
				}
				adListener.onContentLoaded(null);
			}
		} else {
			// Not ready: the markup is used unchanged.
			if (!TextUtils.isEmpty(source)) {
				setAdContent(source);
				adListener.onContentLoaded(source);
			} else {
				setAdContent(null);
				if (configReceiver != null) {
					if (configReceiver.isRegistered()) {
						configReceiver.unregister();

					}
				}
				adListener.onContentLoaded(null);

			}

		}
	}

	/**
	 * Handles a resize from the stored setResizeProperties args, where the nested map's width and
	 * height, as numeric strings or Integers, size the popup. It replaces the receiver, hides the
	 * close button and sets isResized before showing. Bad values are caught and no events are
	 * sent, but those changes remain. On success it fires RESIZED and then the full display size
	 * in dp.
	 */
	private void handleResize(Map<String, Object> resizeProperties) {
		Log.i("vmax", "HandleCommandResize");
		if (resizeProperties != null) {
			if (resizeProperties.get("resizeProperties") != null) {
				if (configReceiver != null) configReceiver.unregister();
				configReceiver = new ConfigChangeReceiver();
				configReceiver.register(adView.getContext());
				showCloseButton = false;
				// The parameter is rebound to the inner map that holds width and height.
				resizeProperties = (HashMap<String, Object>) resizeProperties
						.get("resizeProperties");

				isResized = true;

				try {
					if (resizeProperties.get("width") instanceof String
							&& resizeProperties.get("height") instanceof String) {
						// "320" parses to 320, while a non-numeric string throws
						// NumberFormatException, caught below.
						int width = new Integer(
								(String) resizeProperties
										.get("width"))
								.intValue();
						int height = new Integer(
								(String) resizeProperties
										.get("height"))
								.intValue();

						showPopupWithSize(width, height);
					} else {
						int width = ((Integer) resizeProperties
								.get("width")).intValue();
						int height = ((Integer) resizeProperties
								.get("height")).intValue();

						showPopupWithSize(width, height);
					}

					fireChangeEvent(ViewState.create(VmaxAdView.AdState.RESIZED));
					DisplayMetrics dm = adView.getContext().getResources()
							.getDisplayMetrics();
					float adWidth = Utility
							.convertPixelsToDp(dm.widthPixels);
					float adHeight = Utility
							.convertPixelsToDp(dm.heightPixels);

					fireChangeEvent(SizeProperty.create(adWidth,
							adHeight));
				} catch (NumberFormatException e) {

					e.printStackTrace();
				} catch (ClassCastException e) {

					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sets a back-key listener on the ad view inside the popup: child 0 of the content view for
	 * plain ads, child 1 of the frame container for frame ads. Back-down is consumed in both cases
	 * but closes only when the close button is visible, sending collapse for unresized banners or
	 * willDismissAd for other unresized ads.
	 */
	public void setBackKeyListener() {
		Log.i("vmax", "back key on webview");
		if (!adView.isFrameAd()) {
			if(popupWindow != null) {
				if(((ViewGroup)popupWindow.getContentView()).getChildAt(0) != null){
					((ViewGroup)popupWindow.getContentView()).getChildAt(0).setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							if ((keyCode == KeyEvent.KEYCODE_BACK)
									&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
								if(closeButton.getVisibility() == View.VISIBLE){
									if (!isResized
											&& adView.getUxType() == VmaxAdView.UX_BANNER) {
										adView.onAdCollapsedVmax();
									} else if (!isResized
											&& adView.getUxType() != VmaxAdView.UX_BANNER) {
										adView.willDismissAd();

									}
									dismiss();
								}
								return true;
							}
							return false;
						}
					});
				}
			}
		} else {
			// In frame mode the ad view is the second child of the frame container.
			if(popupWindow!=null) {
				if(((ViewGroup)((ViewGroup)popupWindow.getContentView()).getChildAt(0)).getChildAt(1) != null) {

					((ViewGroup)((ViewGroup)popupWindow.getContentView()).getChildAt(0)).getChildAt(1).setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {

							if ((keyCode == KeyEvent.KEYCODE_BACK)
									&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
								if(closeFrameButton != null && closeFrameButton.getVisibility() == View.VISIBLE){
									if (!isResized
											&& adView.getUxType() == VmaxAdView.UX_BANNER) {
										adView.onAdCollapsedVmax();
									} else if (!isResized
											&& adView.getUxType() != VmaxAdView.UX_BANNER) {
										adView.willDismissAd();

									}
									dismiss();
								}
								return true;
							}
							return false;
						}
					});
				}
			}

		}
	}

	/**
	 * With interstitial false, sends dismissal or collapse and then dismisses. With true, it
	 * re-adds the back listener and collapses an unresized banner without closing. On Marshmallow
	 * and above, willDismissAd is left to onDismiss, which sends it for unresized popups.
	 */
	@Override
	public void onCallBack(boolean interstitial) {
		Log.i("vmax", "onCallBack : " + interstitial);
		if (!interstitial) {
			if (adView.getUxType() != VmaxAdView.UX_BANNER) {
					if(!Utility.isMarshmallowandAbove())
						adView.willDismissAd();
			} else if (adView.getUxType() == VmaxAdView.UX_BANNER && !isResized) {
					adView.onAdCollapsedVmax();
			}
			dismiss();
		} else {
			setBackKeyListener();

			if (adView.getUxType() == VmaxAdView.UX_BANNER && !isResized) {
				adView.onAdCollapsedVmax();
			}

		}
	}

	/**
	 * Dismissing the popup triggers onDismiss through the listener set in showPopup. The method
	 * also calls the ad view's dismissDummyPopupImmediat and unregisters the shared receiver.
	 */
	public void dismiss() {
		Log.i("vmax", "dismissExpandView");

		if(popupWindow !=null)
			popupWindow.dismiss();
		if (adView != null) {
			adView.dismissDummyPopupImmediat();
		}
		if (configReceiver != null) {
			if (configReceiver.isRegistered()) {
				configReceiver.unregister();

			}
		}

	}

	/**
	 * Fires the click tracker at most once per ad view, using its isClickTracked flag and
	 * advertising id.
	 */
	public void trackClick(String finalUrl){
		Log.i("vmax", "mraidadcontroller fireClickEvent");
		if (adView != null) {
			Log.i("vmax", "mraidadcontroller fireClickEvent mAdView not null");
			if(!adView.isClickTracked){
				adView.isClickTracked = true;
				DownloadAndMove downloader = new DownloadAndMove();
				downloader.fireClickTracker(adView.mAdvertisingId, finalUrl);
			}
		}
	}

	/**
	 * Sends the initial state in this order: screen size, supported features, placement type,
	 * viewable, default state and the ad view's own size in dp, then fireReadyEvent last. An
	 * exception at any step skips the rest, including the ready event.
	 */
	public void fireReady() {
		try {
			DisplayMetrics dm = adView.getContext().getResources()
					.getDisplayMetrics();
			float width = Utility.convertPixelsToDp(dm.widthPixels);
			float height = Utility.convertPixelsToDp(dm.heightPixels);

			fireChangeEvent(new ScreenSize(width, height));
			boolean tel = ClickUrlChecker
					.canCall(adView.getContext());
			boolean sms = ClickUrlChecker
					.canSendSms(adView.getContext());
			// Calendar support needs ICS or later and an app that handles inserting an event.
			boolean calendar = Utility
					.isICSandAbove()
					&& ClickUrlChecker
							.isIntentSupported(adView.getContext(),
									new Intent(Intent.ACTION_INSERT)
											.setType("vnd.android.cursor.item/event"));

			// Store picture needs mounted external storage and the write permission.
			boolean isExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&& adView.getContext().checkCallingOrSelfPermission(
							Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

			fireChangeEvent(new FeatureSupport().setTel(tel).setSms(sms)
					.setCalendar(calendar).setStorePicture(isExternalStorageAvailable)
					.setInlineVideo(true));

			VmaxAdView.AdPlacementType placementType = adView.getPlacementType();
			fireChangeEvent(new PlacementType(placementType));

			boolean isViewable = true;

			fireChangeEvent(new Viewable(isViewable));
			fireChangeEvent(ViewState.create(VmaxAdView.AdState.DEFAULT));
			// width and height are reused for the ad view's own size, converted from pixels.
			width = Utility.convertPixelsToDp(adView.getWidth());
			height = Utility.convertPixelsToDp(adView.getHeight());

			fireChangeEvent(SizeProperty.create(width, height));

			executeJavascript("window.mraidbridge.fireReadyEvent();");

		} catch (Exception e) {

		}
	}

	/**
	 * Re-frames a frame ad after rotation, and only when both frames exist. If the orientation
	 * still equals the initial one, the ad keeps adWidth x adHeight; otherwise they swap, so a 320
	 * x 480 ad built in portrait becomes 480 x 320 in landscape.
	 */
	public void applyFrameForOrientation() {
		if (adView.isLandFramePresent && adView.isPortFramePresent) {
			if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (adView.getContext().getResources().getConfiguration().orientation == initialOrientation) {
					applyFrameLayout(adWidth, adHeight,landFrameName);
				} else {
					applyFrameLayout(adHeight, adWidth,landFrameName);

				}
			} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (adView.getContext().getResources().getConfiguration().orientation == initialOrientation) {
					applyFrameLayout(adWidth, adHeight,portFrameName);
				} else {
					applyFrameLayout(adHeight, adWidth,portFrameName);

				}
			}
		}

	}

	/**
	 * Popup-dismiss listener. It restores the previous orientation if locked and, for banners,
	 * puts the web view back in the ad view at the params size and fires DEFAULT plus that size.
	 * For other UX types it stops and destroys the web view, then resumes refresh. getAdParams
	 * must be non-null here.
	 */
	@Override
	public void onDismiss() {
		Log.i("vmax", "onDismiss");
		Log.i("vmax", "HandleCommandClose");

	    if(popupWindow != null) {
		// On Marshmallow and above, the close callbacks for unresized popups are sent here instead
		// of in onClick and onCallBack.
		if (Utility.isMarshmallowandAbove() && !isResized) {

			if (adView.getUxType() != VmaxAdView.UX_BANNER) {
				Log.i("vmax", "HandleCommandClose willDismissAd");
				adView.willDismissAd();
			} else if (adView.getUxType() == VmaxAdView.UX_BANNER) {
				Log.i("vmax", "HandleCommandClose onAdCollapsed");
				adView.onAdCollapsedVmax();
			}

			dismiss();

		}
		((ViewGroup) popupWindow.getContentView()).removeView(mraidWebView);

		if (orientationLocked) {
			orientationLocked = false;
			((Activity) VmaxAdView.context)
					.setRequestedOrientation(adView
							.getPreviousOrientation());
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				Utility.convertDpToPixel(getAdParams()
						.getWidth()),
				Utility.convertDpToPixel(getAdParams()
						.getHeight()));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Banners keep their web view for the inline ad; other types destroy it.
		if (getAdParams().getUxType() == VmaxAdView.UX_BANNER) {

			adView.addView(mraidWebView, layoutParams);

			fireChangeEvent(ViewState.create(VmaxAdView.AdState.DEFAULT));
			fireChangeEvent(SizeProperty.create(
					getAdParams().getWidth(), getAdParams().getHeight()));

		} else {
			mraidWebView.setLayoutParams(layoutParams);
			mraidWebView.stopLoading();
			mraidWebView.destroy();

		}
		adView.resumeRefresh();

	}
	}

	/**
	 * Hides the bar now if it has been found, and records the request so showAd hides it once
	 * found.
	 */
	public void hideLoadingIndicator() {
		hideProgressOnLoad = true;
		if (progressBar != null) {

			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Frame ads compare the id with closeFrameButton's, plain ads with the resource id of
	 * iv_close_button. A match sends willDismissAd before Marshmallow, or collapse for banners,
	 * and then dismisses.
	 */
	@Override
	public void onClick(View v) {
		Log.i("vmax", "onClick");
		int id = v.getId();
		if (adView.isFrameAd()) {
			if (id == closeFrameButton.getId()) {

				if (adView.getUxType() != VmaxAdView.UX_BANNER) {
					if(!Utility.isMarshmallowandAbove())
						adView.willDismissAd();
				} else if (adView.getUxType() == VmaxAdView.UX_BANNER) {
					adView.onAdCollapsedVmax();
				}
				dismiss();
			}
		} else {
			if (id == adView
					.getContext()
					.getResources()
					.getIdentifier(
							"iv_close_button",
							"id",
							adView.getContext().getPackageName())) {

				if (adView.getUxType() != VmaxAdView.UX_BANNER) {
					if(!Utility.isMarshmallowandAbove())
						adView.willDismissAd();
				} else if (adView.getUxType() == VmaxAdView.UX_BANNER) {
					adView.onAdCollapsedVmax();
				}
				dismiss();
			}
		}

	}
}
