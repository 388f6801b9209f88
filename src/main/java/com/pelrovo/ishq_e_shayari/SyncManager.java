/*
 * Pulls image and category changes from the server into the local image database. sync reads the
 * local maximum image and category ids and posts them with the last sync time to the configured
 * URL. The asynchronous JSON handler then applies, in order: category deletions, image deletions,
 * category edits, new categories, new images, on-top flags, and finally the new sync time. Each
 * section has its own try block, so a bad entry stops only the rest of that section. The database
 * is opened and closed around each row.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncManager {

	AsyncHttpClient httpClient;
	RequestParams requestParams;

	ImageDatabase db;
	Context context;

	/**
	 * Static, so constructing any SyncManager overwrites these values for all instances.
	 */
	static String imageUrl;
	static String domain;

	JSONObject imageObject, categoryObject;
	JSONArray deletedImgs, deletedCats, topList, modifiedCats, catListArray,
			imgListArray;
	/**
	 * Scratch fields shared by sync and the response handler. After a response, catId and imgId
	 * hold the last processed entry, not the local maxima.
	 */
	int appId, catId, imgId, type, flag, onTop, serverId, langId;
	String lastSync, urlPath, previewPath, catName, uniPath;

	SharedPreferences prefs;
	SharedPreferences.Editor prefEditor;

	public SyncManager(Context context) {
		this.context = context;
		db = new ImageDatabase(context);
		httpClient = new AsyncHttpClient();
		requestParams = new RequestParams();
		imageUrl = context.getString(R.string.img_url);
		domain = context.getString(R.string.domain);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void sync() {
		db.open();
		// The local maxima are sent as img_id and cat_id; an empty table gives 0.
		imgId = db.getMaxImageId();
		catId = db.getMaxCategoryId();
		db.close();

		type = 12;
		flag = 0;
		appId = 19;

		// Falls back to a fixed default until a response has stored sync_time.
		lastSync = prefs.getString("img_last_sync", "2015-08-04 09:38:39");

		requestParams.put("app_id", appId);
		requestParams.put("cat_id", catId);
		requestParams.put("img_id", imgId);
		requestParams.put("type", type);
		requestParams.put("last_sync", lastSync);

		httpClient.setUserAgent(context.getString(R.string.useragent));

		// Applies the server's deletions, updates and additions to the local database
		httpClient.post(imageUrl, requestParams, new JsonHttpResponseHandler() {
			// Only the default handling runs. A failed request leaves the database and
			// img_last_sync unchanged, so the next sync sends the same last_sync.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString,
						throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Deletions are applied before inserts, so a category that is both deleted and
				// listed as new in one response ends up present.
				if (response.has("del_cat")) {
					try {
						deletedCats = response.getJSONArray("del_cat");
						if (deletedCats.length() > 0) {
							for (int i = 0; i < deletedCats.length(); i++) {
								categoryObject = deletedCats.getJSONObject(i);
								catId = categoryObject.getInt("cat_id");
								// Opening and closing for each row means no connection stays open
								// between entries.
								db.open();
								db.deleteCategory(catId);
								db.close();
								Log.i(context
										.getString(R.string.app_name), catId
										+ " category deleted");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response.has("del_img")) {
					try {
						deletedImgs = response.getJSONArray("del_img");
						if (deletedImgs.length() > 0) {
							for (int i = 0; i < deletedImgs.length(); i++) {
								imageObject = deletedImgs.getJSONObject(i);
								// This path must equal the stored img_path exactly, because
								// deleteImage matches on it.
								imgId = imageObject.getInt("img_id");
								catId = imageObject.getInt("cat_id");
								urlPath = imageObject.getString("path");
								db.open();
								db.deleteImage(imgId, catId, urlPath);
								db.close();
								Log.i(context
										.getString(R.string.app_name), imgId
										+ " image deleted");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response.has("modi_cat")) {
					try {
						modifiedCats = response.getJSONArray("modi_cat");
						if (modifiedCats.length() > 0) {
							for (int i = 0; i < modifiedCats.length(); i++) {
								categoryObject = modifiedCats
										.getJSONObject(i);
								catId = categoryObject.getInt("cat_id");
								langId = categoryObject.getInt("lang_id");
								catName = categoryObject
										.getString("cat_name");
								db.open();
								db.updateCategory(catId, langId, catName);
								db.close();
								Log.i(context
										.getString(R.string.app_name), catId
										+ " category updated");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response.has("cat_list")) {
					try {
						catListArray = response.getJSONArray("cat_list");
						if (catListArray.length() > 0) {
							for (int i = 0; i < catListArray.length(); i++) {
								categoryObject = catListArray.getJSONObject(i);
								catId = categoryObject.getInt("cat_id");
								catName = categoryObject.getString("cat_name");
								langId = categoryObject.getInt("lang_id");
								onTop = categoryObject.getInt("on_top");
								db.open();
								db.insertCategory(catId, catName, langId, onTop);
								db.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response.has("img_list")) {
					try {
						imgListArray = response.getJSONArray("img_list");
						if (imgListArray.length() > 0) {
							for (int i = 0; i < imgListArray.length(); i++) {
								imageObject = imgListArray.getJSONObject(i);
								// New images read their id from image_id, while del_img entries
								// use img_id.
								imgId = imageObject.getInt("image_id");
								catId = imageObject.getInt("cat_id");
								langId = imageObject.getInt("lang_id");
								serverId = imageObject.getInt("server_id");
								// Paths arrive relative and are stored with the domain prefixed: a
								// url such as "a/b.jpg" is stored as the domain string followed by
								// "a/b.jpg".
								urlPath = domain
										+ imageObject.getString("url");
								previewPath = domain
										+ imageObject.getString("preview");
								uniPath = domain
										+ imageObject.getString("uni");
								db.open();
								db.insertImage(imgId, catId, previewPath,
										urlPath, uniPath, serverId, langId);
								db.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (response.has("toplist")) {
					try {
						topList = response.getJSONArray("toplist");
						if (topList.length() > 0) {
							for (int i = 0; i < topList.length(); i++) {
								categoryObject = topList.getJSONObject(i);
								onTop = categoryObject.getInt("on_top");
								catId = categoryObject.getInt("cat_id");
								db.open();
								db.setCategoryOnTop(onTop, catId);
								db.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Saved after every section, even one that hit an error, so the next request sends
				// this value as last_sync.
				if (response.has("sync_time")) {
					try {
						lastSync = response.getString("sync_time");
						prefEditor = prefs.edit();
						prefEditor.putString("img_last_sync", lastSync);
						prefEditor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

}
