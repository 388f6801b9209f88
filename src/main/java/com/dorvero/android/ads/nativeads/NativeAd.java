/*
 * Wraps one native ad's JSON payload, exposing its text fields and images through getters, and
 * wires the host app's views so that a click opens the ad's link and sends tracking URLs. Text
 * getters read adData on demand, while each image getter creates its VmaxImage once and refills it
 * from the JSON on every call. registerViewForInteraction is the main entry point. For an ad
 * marked by setMediation it hands impression handling to the mediation selector; otherwise it
 * shows the ad, attaches click listeners and sends impression trackers on a background thread. Two
 * concurrent maps act as sets of tracker URLs already sent, so each URL is requested at most once
 * per instance.
 */
package com.dorvero.android.ads.nativeads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.network.HttpTaskRunner;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.ClickUrlChecker;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.util.RequestHeaders;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd {

	/**
	 * Click tracker URLs already requested, used as a concurrent set. When putIfAbsent returns
	 * null the URL is new, so repeated clicks or several listeners never send the same tracker
	 * twice.
	 */
	ConcurrentHashMap<String, Boolean>	clickTrackers;
	/**
	 * Written by registerViewForInteraction and read by the click listeners when they fire, so a
	 * later registration changes the URL that earlier listeners open.
	 */
	String									clickUrl;
	/**
	 * The same once-only set as clickTrackers, but for impression tracker URLs.
	 */
	private ConcurrentHashMap<String, Boolean>			impressionTrackers;

	/**
	 * Stored only when a registration passes a non-null view; click callbacks hand it to the
	 * listener.
	 */
	VmaxAdView									adView;
	Context	context;
	VmaxAdListener	adListener	= null;

	/**
	 * Returned by getNativeAdPartner; setMediation may replace it.
	 */
	private String								partnerName	= "Vmax";

	JSONObject									adData;
	/**
	 * Each slot is created lazily by its getter and then kept, so a caller gets the same VmaxImage
	 * object on every call.
	 */
	private VmaxImage							iconImage, adChoiceImage, bannerImage, mainImage, mediumImage, tileImage = null;
	/**
	 * -1 until a list of views has been checked. It becomes 1 when every listed view was found
	 * under the parent view and 0 when one was not. It keeps its value between registrations.
	 */
	private int									clickableState;

	/**
	 * Set true only by setMediation; it selects the mediated branch in registerViewForInteraction.
	 */
	private boolean								mediated;
	private String								mediationName;
	private VmaxMediationSelector				mediationSelector;
	// <-------------------------MEDIATION RELATED OBJECTS--------------------->

	public NativeAd(JSONObject jsonObject, Context context) {
		clickableState = -1;

		this.context = context;
		iconImage = null;
		adChoiceImage = null;
		bannerImage = null;
		mainImage = null;
		mediumImage = null;
		tileImage = null;

		impressionTrackers = new ConcurrentHashMap<String, Boolean>();
		clickTrackers = new ConcurrentHashMap<String, Boolean>();

		// Only the reference is kept, so every getter reads this object live. A null object makes
		// the string getters return null and the image getters return an empty VmaxImage.
		adData = jsonObject;
	}

	/**
	 * Returns the raw value, or null when there is no data or the key is absent; callers cast the
	 * result themselves.
	 */
	private Object getJsonValue(String key) {
		Object result = null;
		if (adData != null && adData.has(key)) {
			try {
				result = adData.get(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * A null view is ignored. Rendering is cancelled on the view passed in, not on the stored
	 * adView.
	 */
	public void cancelRenderingNativeAd(VmaxAdView vmaxAdView) {
		if (vmaxAdView != null) {
			vmaxAdView.cancelRenderingNativeAd();
		}
	}

	/**
	 * Like the other string getters, returns null when the data or key is missing. A non-string
	 * value raises ClassCastException to the caller, because only JSONException is caught.
	 */
	public String getAdChoiceUrl() {
		String adChoiceUrl = null;
		try {
			if (adData != null && adData.has("adChoiceUrl")) {
				adChoiceUrl = (String) adData.get("adChoiceUrl");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adChoiceUrl;
	}

	/**
	 * Returned untyped; the caller must cast it to whatever was stored under this key.
	 */
	public Object getAdChoiceView() {
		Object result = null;
		if (adData != null && adData.has("adChoiceView")) {
			try {
				result = adData.get("adChoiceView");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public String getAddress() {
		String address = null;
		try {
			if (adData != null && adData.has("address")) {
				address = (String) adData.get("address");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}

	public String getCtaText() {
		String ctaText = null;
		try {
			if (adData != null && adData.has("ctaText")) {
				ctaText = (String) adData.get("ctaText");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ctaText;
	}

	public String getDesc() {
		String desc = null;
		try {
			if (adData != null && adData.has("desc")) {
				desc = (String) adData.get("desc");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desc;
	}

	public String getDesc2() {
		String desc2 = null;
		try {
			if (adData != null && adData.has("desc2")) {
				desc2 = (String) adData.get("desc2");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return desc2;
	}

	public String getDisplayurl() {
		String displayurl = null;
		try {
			if (adData != null && adData.has("displayUrl")) {
				displayurl = (String) adData.get("displayUrl");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return displayurl;
	}

	public String getDownloads() {
		String downloads = null;

		try {
			if (adData != null && adData.has("downloads")) {
				downloads = (String) adData.get("downloads");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return downloads;
	}

	/**
	 * Creates the icon image once. Then, on every call, copies url, width, height and bitmap from
	 * the imageIcon keys, so changes made to adData show up on the next call.
	 */
	public VmaxImage getIcon() {
		try {
			if (iconImage == null) {
				Log.i("vmax", "create icon image");
				iconImage = new VmaxImage();
			}
			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageIcon")) {
					strValue = (String) adData.get("imageIcon");
					if (iconImage != null) {
						iconImage.setUrl(strValue);
					}
				}
				if (adData.has("imageIcon_width")) {
					// Width and height are stored as strings and parsed. For example "120" gives
					// 120, while "abc" throws NumberFormatException; the catch then ends the copy,
					// so the height and bitmap steps are skipped.
					value = Integer.parseInt((String) adData.get("imageIcon_width"));
					if (iconImage != null) {
						iconImage.setWidth(value);
					}
				}

				if (adData.has("imageIcon_height")) {
					value = Integer.parseInt((String) adData.get("imageIcon_height"));
					if (iconImage != null) {
						iconImage.setHeight(value);
					}
				}
				if (adData.has("imageIcon_bitmap")) {
					// The bitmap must have been put into the JSON as a Bitmap object; any other
					// type ends the copy through the catch.
					bitmapImg = (Bitmap) adData.get("imageIcon_bitmap");
					if (iconImage != null) {
						iconImage.setBitmap(bitmapImg);
					}
				}
			}

		} catch (Exception e) {
			// Unlike the other image getters, failures here are logged with a stack trace.
			e.printStackTrace();
		}
		return iconImage;

	}

	/**
	 * Follows the getIcon pattern for the imageAdChoiceIcon keys, but any exception is dropped
	 * silently and the image is still returned, possibly only partly filled.
	 */
	public VmaxImage getImageAdChoice() {
		try {
			if (adChoiceImage == null) {
				Log.i("vmax", "create AdChoice image");
				adChoiceImage = new VmaxImage();
			}

			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageAdChoiceIcon")) {
					strValue = (String) adData.get("imageAdChoiceIcon");
					if (adChoiceImage != null) {
						adChoiceImage.setUrl(strValue);
					}
				}
				if (adData.has("imageAdChoiceIcon_width")) {
					value = Integer.parseInt((String) adData.get("imageAdChoiceIcon_width"));
					if (adChoiceImage != null) {
						adChoiceImage.setWidth(value);
					}
				}

				if (adData.has("imageAdChoiceIcon_height")) {
					value = Integer.parseInt((String) adData.get("imageAdChoiceIcon_height"));
					if (adChoiceImage != null) {
						adChoiceImage.setHeight(value);
					}
				}
				if (adData.has("imageAdChoiceIcon_bitmap")) {
					bitmapImg = (Bitmap) adData.get("imageAdChoiceIcon_bitmap");
					if (adChoiceImage != null) {
						adChoiceImage.setBitmap(bitmapImg);
					}
				}
			}
		} catch (Exception e) {
		}
		return adChoiceImage;
	}

	/**
	 * Follows the same create-once-and-refill pattern, reading the imageBanner keys.
	 */
	public VmaxImage getImageBanner() {
		try {
			if (bannerImage == null) {
				Log.i("vmax", "create Banner image");
				bannerImage = new VmaxImage();
			}

			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageBanner")) {
					strValue = (String) adData.get("imageBanner");
					if (bannerImage != null) {
						bannerImage.setUrl(strValue);
					}
				}
				if (adData.has("imageBanner_width")) {
					value = Integer.parseInt((String) adData.get("imageBanner_width"));
					if (bannerImage != null) {
						bannerImage.setWidth(value);
					}
				}

				if (adData.has("imageBanner_height")) {
					value = Integer.parseInt((String) adData.get("imageBanner_height"));
					if (bannerImage != null) {
						bannerImage.setHeight(value);
					}
				}
				if (adData.has("imageBanner_bitmap")) {
					bitmapImg = (Bitmap) adData.get("imageBanner_bitmap");
					if (bannerImage != null) {
						bannerImage.setBitmap(bitmapImg);
					}
				}
			}
		} catch (Exception e) {
		}
		return bannerImage;
	}

	/**
	 * Follows the same create-once-and-refill pattern, reading the imageMain keys.
	 */
	public VmaxImage getImageMain() {
		try {
			if (mainImage == null) {
				Log.i("vmax", "create Main image");
				mainImage = new VmaxImage();
			}

			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageMain")) {
					strValue = (String) adData.get("imageMain");
					if (mainImage != null) {
						mainImage.setUrl(strValue);
					}
				}
				if (adData.has("imageMain_width")) {
					value = Integer.parseInt((String) adData.get("imageMain_width"));
					if (mainImage != null) {
						mainImage.setWidth(value);
					}
				}

				if (adData.has("imageMain_height")) {
					value = Integer.parseInt((String) adData.get("imageMain_height"));
					if (mainImage != null) {
						mainImage.setHeight(value);
					}
				}
				if (adData.has("imageMain_bitmap")) {
					bitmapImg = (Bitmap) adData.get("imageMain_bitmap");
					if (mainImage != null) {
						mainImage.setBitmap(bitmapImg);
					}
				}
			}
		} catch (Exception e) {
		}
		return mainImage;
	}

	/**
	 * Follows the same create-once-and-refill pattern, reading the imageMedium keys.
	 */
	public VmaxImage getImageMedium() {
		try {
			if (mediumImage == null) {
				Log.i("vmax", "create Medium image");
				mediumImage = new VmaxImage();
			}
			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageMedium")) {
					strValue = (String) adData.get("imageMedium");
					if (mediumImage != null) {
						mediumImage.setUrl(strValue);
					}
				}
				if (adData.has("imageMedium_width")) {
					value = Integer.parseInt((String) adData.get("imageMedium_width"));
					if (mediumImage != null) {
						mediumImage.setWidth(value);
					}
				}

				if (adData.has("imageMedium_height")) {
					value = Integer.parseInt((String) adData.get("imageMedium_height"));
					if (mediumImage != null) {
						mediumImage.setHeight(value);
					}
				}
				if (adData.has("imageMedium_bitmap")) {
					bitmapImg = (Bitmap) adData.get("imageMedium_bitmap");
					if (mediumImage != null) {
						mediumImage.setBitmap(bitmapImg);
					}
				}
			}
		} catch (Exception e) {
		}
		return mediumImage;
	}

	/**
	 * Follows the same create-once-and-refill pattern, reading the imageTile keys.
	 */
	public VmaxImage getImageTile() {
		try {
			if (tileImage == null) {
				Log.i("vmax", "create Tile image");
				tileImage = new VmaxImage();
			}
			int value = 0;
			String strValue = null;
			Bitmap bitmapImg = null;
			if (adData != null) {
				if (adData.has("imageTile")) {
					strValue = (String) adData.get("imageTile");
					if (tileImage != null) {
						tileImage.setUrl(strValue);
					}
				}
				if (adData.has("imageTile_width")) {
					value = Integer.parseInt((String) adData.get("imageTile_width"));
					if (tileImage != null) {
						tileImage.setWidth(value);
					}
				}

				if (adData.has("imageTile_height")) {
					value = Integer.parseInt((String) adData.get("imageTile_height"));
					if (tileImage != null) {
						tileImage.setHeight(value);
					}
				}
				if (adData.has("imageTile_bitmap")) {
					bitmapImg = (Bitmap) adData.get("imageTile_bitmap");
					if (tileImage != null) {
						tileImage.setBitmap(bitmapImg);
					}
				}
			}
		} catch (Exception e) {
		}
		return tileImage;
	}

	public String getLikes() {
		String likes = null;
		try {
			if (adData != null && adData.has("likes")) {
				likes = (String) adData.get("likes");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return likes;
	}

	/**
	 * Chooses the URL a click should open. linkUrl is used when present and usable, otherwise
	 * linkFallback. With no linkUrl key it returns linkFallback, or null when that key is absent
	 * too.
	 */
	public String getLink() {
		String clickUrl = null;
		try {
			if (adData == null) {
				return null;
			}

			if (adData.has("linkUrl")) {
				clickUrl = (String) getJsonValue("linkUrl");
				Log.i("vmax", "Native click url: " + clickUrl);
				// Keep the click url if it is usable, or if there is no fallback to switch to
				if (clickUrl != null && (clickUrl == null || !clickUrl.equals("")) && (clickUrl == null || clickUrl.equals("") || ClickUrlChecker.canOpenUrl(context, clickUrl)) || !adData.has("linkFallback")) {
					return clickUrl;
				}
				clickUrl = (String) getJsonValue("linkFallback");
				Log.i("vmax", "Native fallback click url: " + clickUrl);
				return clickUrl;
			}

			// Reached only when the data has no linkUrl key.
			if (adData.has("linkFallback")) {
				clickUrl = (String) getJsonValue("linkFallback");
				Log.i("vmax", "Native Fallback click url: " + clickUrl);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clickUrl;
	}

	/**
	 * Returned untyped, like getAdChoiceView.
	 */
	public Object getMediaView() {
		Object mediaView = null;
		try {
			if (adData != null && adData.has("mediaView")) {
				mediaView = adData.get("mediaView");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mediaView;
	}

	public String getNativeAdPartner() {
		return partnerName;
	}

	public String getNativeAdType() {
		String adtype = null;
		try {
			if (adData != null && adData.has("type")) {
				adtype = (String) adData.get("type");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adtype;
	}

	public String getObjective() {
		String objective = null;
		try {
			if (adData != null && adData.has("objective")) {
				objective = (String) adData.get("objective");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return objective;
	}

	public String getPhone() {
		String phone = null;
		try {
			if (adData != null && adData.has("phone")) {
				phone = (String) adData.get("phone");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return phone;
	}

	public String getPrice() {
		String price = null;
		try {
			if (adData != null && adData.has("price")) {
				price = (String) adData.get("price");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return price;
	}

	public String getRating() {
		String rating = null;
		try {
			if (adData != null && adData.has("rating")) {
				rating = (String) adData.get("rating");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rating;
	}

	public String getSalePrice() {
		String salePrice = null;
		try {
			if (adData != null && adData.has("salePrice")) {
				salePrice = (String) adData.get("salePrice");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return salePrice;
	}

	public String getSponsored() {
		String sponsored = null;
		try {
			if (adData != null && adData.has("sponsored")) {
				sponsored = (String) adData.get("sponsored");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sponsored;
	}

	public String getTitle() {
		String title = null;
		try {
			if (adData != null && adData.has("title")) {
				title = (String) adData.get("title");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return title;
	}

	public String getVastVideoTag() {
		String vastVideoTag = null;
		try {
			if (adData != null && adData.has("video")) {
				vastVideoTag = (String) adData.get("video");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vastVideoTag;
	}

	/**
	 * Binds the ad to the host's views and does nothing when adView is null. For a non-mediated
	 * ad, click handlers go on each view in listOfView, or, with no list, on each direct child of
	 * parentView when it is a ViewGroup, or else on parentView itself.
	 */
	public void registerViewForInteraction(VmaxAdView adView, ViewGroup rootView, View parentView, List<View> listOfView) {

		if (adView != null) {
			this.adView = adView;
		} else {
			return;
		}

		// The mediated branch reports the impression through the selector before showing the ad.
		// It sends none of the JSON click or impression trackers.
		if (mediated) {
			mediationSelector.handleMediationImpression(rootView, parentView, listOfView);
			adView.showAd();
		} else {
			// The ad is shown before the click wiring. The impression thread further down still
			// starts if the wiring throws or parentView is null, because it sits outside this try.
			adView.showAd();
			try {
				Log.d("vmax", "processClick: " + parentView);
				Log.d("vmax", "processClick listOfView: " + listOfView);
				if (parentView == null) {
					Log.d("vmax", "Must provide a View");
				} else {
					clickUrl = (String) getJsonValue("linkUrl");
					Log.i("vmax", "Native click url: " + clickUrl);
					// Unlike getLink, this takes the fallback whenever linkUrl is null, empty or
					// cannot be opened, even with no linkFallback key. In that case clickUrl
					// becomes null and no listeners are attached below.
					if (clickUrl == null || (clickUrl != null && clickUrl.equals("")) || (clickUrl != null && !clickUrl.equals("") && !ClickUrlChecker.canOpenUrl(context, clickUrl))) {
						clickUrl = (String) getJsonValue("linkFallback");
						Log.i("vmax", "fallback click url: " + clickUrl);
					}

					if (listOfView != null) {
						if (clickUrl != null && !clickUrl.equals("")) {
							// Every listed view must be found by its id inside parentView, and the
							// first miss sets 0 and stops the loop. An empty list leaves the
							// previous state (-1 on first use), so no listener is attached.
							for (int i = 0; i < listOfView.size(); i++) {
								if (parentView.findViewById(listOfView.get(i).getId()) == null) {
									clickableState = 0;
									break;
								}
								clickableState = 1;
							}

							if (clickableState != 1) {
								Log.d("vmax", "Invalid view provided for registering click");
							} else {
								for (int k = 0; k < listOfView.size(); k++) {
									// All these listeners share the same trackers set and the same
									// clickUrl field.
									listOfView.get(k).setOnClickListener(new View.OnClickListener() {
										@Override
										public final void onClick(View v) {
											if (adListener != null) {
												adListener.didInteractWithAd(NativeAd.this.adView);
											}

											// Tracker requests run on a new thread, so the network
											// calls stay off the click handler. The browser launch
											// below does not wait for them.
											new Thread() {
												@Override
												public final void run() {

													if (adData != null && adData.has("clickTrackers")) {
														try {
															JSONArray clickTrackersList = adData.getJSONArray("clickTrackers");
															if (clickTrackersList != null && clickTrackersList.length() > 0) {
																for (int i = 0; i < clickTrackersList.length(); i++) {
																	String clickTrackerURL = clickTrackersList.getString(i);
																	// putIfAbsent makes each URL go out once for this
																	// ad, even when several views are clicked or two
																	// clicks race.
																	if (clickTrackers.putIfAbsent(clickTrackerURL, true) == null) {
																		Log.d("vmax", "makeClickNotificationRequest******** = " + clickTrackerURL);
																		Log.d("vmax", "makeClickNotificationRequest request header******** = " + RequestHeaders.getHeaders(context));
																		HttpTaskRunner httpTaskRunner = new HttpTaskRunner();
																		// The URL is trimmed, so leading or trailing
																		// whitespace in the JSON does not reach the request.
																		httpTaskRunner.new HttpRequestTask(0, clickTrackerURL.trim(), null, null, RequestHeaders.getHeaders(context), 0).executeRequest(new String[0]);
																	}
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											}.start();

											// clickUrl is read when the click happens, not when
											// the listener was created.
											Uri uri = Uri.parse(clickUrl);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											context.startActivity(intent);

											// Reported only after startActivity returns; if that
											// call throws, willLeaveApp is not reported.
											if (adListener != null) {
												adListener.willLeaveApp(NativeAd.this.adView);
											}
										}
									});
								}
							}
						}

					} else {
						if (clickUrl != null && !clickUrl.equals("")) {
							// Without a list, a ViewGroup gets listeners on its direct children
							// only, not on itself or on deeper descendants.
							if (parentView instanceof ViewGroup) {
								Log.d("vmax", "Handling ViewGroup for vmax Native aD");
								ViewGroup viewgroup = (ViewGroup) parentView;
								for (int j = 0; j < viewgroup.getChildCount(); j++) {
									View child = viewgroup.getChildAt(j);
									child.setOnClickListener(new View.OnClickListener() {
										@Override
										public final void onClick(View v) {
											if (adListener != null) {
												adListener.didInteractWithAd(NativeAd.this.adView);
											}

											new Thread() {
												@Override
												public final void run() {

													if (adData != null && adData.has("clickTrackers")) {
														try {
															JSONArray clickTrackersList = adData.getJSONArray("clickTrackers");
															if (clickTrackersList != null && clickTrackersList.length() > 0) {
																for (int i = 0; i < clickTrackersList.length(); i++) {
																	String clickTrackerURL = clickTrackersList.getString(i);
																	if (clickTrackers.putIfAbsent(clickTrackerURL, true) == null) {
																		Log.d("vmax", "makeClickNotificationRequest******** = " + clickTrackerURL);
																		Log.d("vmax", "makeClickNotificationRequest request header******** = " + RequestHeaders.getHeaders(context));
																		HttpTaskRunner httpTaskRunner = new HttpTaskRunner();
																		httpTaskRunner.new HttpRequestTask(0, clickTrackerURL.trim(), null, null, RequestHeaders.getHeaders(context), 0).executeRequest(new String[0]);
																	}
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											}.start();

											Log.d("vmax", "onClick list of view: " + v);
											Uri uri = Uri.parse(clickUrl);
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											context.startActivity(intent);

											if (adListener != null) {
												adListener.willLeaveApp(NativeAd.this.adView);
											}
										}
									});
								}
							} else {
								// A plain view receives the single listener itself.
								Log.d("vmax", "Handling View for vmax Native aD");
								parentView.setOnClickListener(new View.OnClickListener() {
									@Override
									public final void onClick(View v) {
										if (adListener != null) {
											adListener.didInteractWithAd(NativeAd.this.adView);
										}

										new Thread() {
											@Override
											public final void run() {

												if (adData != null && adData.has("clickTrackers")) {
													try {
														JSONArray clickTrackersList = adData.getJSONArray("clickTrackers");
														if (clickTrackersList != null && clickTrackersList.length() > 0) {
															for (int i = 0; i < clickTrackersList.length(); i++) {
																String clickTrackerURL = clickTrackersList.getString(i);
																if (clickTrackers.putIfAbsent(clickTrackerURL, true) == null) {
																	Log.d("vmax", "makeClickNotificationRequest******** = " + clickTrackerURL);
																	Log.d("vmax", "makeClickNotificationRequest request header******** = " + RequestHeaders.getHeaders(context));
																	HttpTaskRunner httpTaskRunner = new HttpTaskRunner();
																	httpTaskRunner.new HttpRequestTask(0, clickTrackerURL.trim(), null, null, RequestHeaders.getHeaders(context), 0).executeRequest(new String[0]);
																}
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}.start();

										Uri uri = Uri.parse(clickUrl);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										// Only this branch adds FLAG_ACTIVITY_NEW_TASK, which
										// Android requires when startActivity is called from a
										// context that is not an Activity.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
										if (adListener != null) {
											adListener.willLeaveApp(NativeAd.this.adView);
										}
									}

								});

							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Fire each impression tracker once, off the UI thread
			new Thread() {
				@Override
				public final void run() {

					if (adData != null && adData.has("impTrackers")) {
						try {
							JSONArray impTrackersList = adData.getJSONArray("impTrackers");

							if (impTrackersList != null && impTrackersList.length() > 0) {
								for (int i = 0; i < impTrackersList.length(); i++) {
									String impTrackerURL = impTrackersList.getString(i);
									// Follows the same once-only rule as clicks, so calling
									// registerViewForInteraction again does not resend impression
									// URLs this instance has already sent.
									if (impressionTrackers.putIfAbsent(impTrackerURL, true) == null) {
										Log.d("vmax", "makeImpressionRequest******** = " + impTrackerURL);
										Log.d("vmax", "makeImpressionRequest request header******** = " + RequestHeaders.getHeaders(context));
										HttpTaskRunner httpTaskRunner = new HttpTaskRunner();
										httpTaskRunner.new HttpRequestTask(0, impTrackerURL.trim(), null, null, RequestHeaders.getHeaders(context), 0).executeRequest(new String[0]);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

	}

	/**
	 * The listener is read when a click happens, so it may be set before or after registration.
	 */
	public void setAdListener(VmaxAdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Marks the ad as mediated even when the name is null. It then maps the name to a partner
	 * label by case-sensitive substring, and the first match wins. For example, a name containing
	 * "Inmobi" gives "inmobi", while a lower-case "inmobi" falls through to "Vmax".
	 */
	public void setMediation(String mediationName, VmaxMediationSelector vmaxMediationSelector) {
		this.mediationSelector = vmaxMediationSelector;
		mediated = true;
		this.mediationName = mediationName;

		if (mediationName != null) {
			if (this.mediationName.indexOf("GooglePlayServicesNative") != -1) {
				partnerName = "admob";
			} else if (this.mediationName.indexOf("Inmobi") != -1) {
				partnerName = "inmobi";
			} else if (this.mediationName.indexOf("FaceBookNative") != -1) {
				partnerName = "facebook";
			} else {
				partnerName = "Vmax";
			}
		} else {
			partnerName = "Vmax";
		}

	}
}
