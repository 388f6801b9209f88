/*
 * Syncs the local SMS database with a server as soon as the screen opens. It reads the highest
 * category and SMS ids held locally, posts them with the last sync time, and writes any
 * categories, SMS and category updates from the JSON reply into SmsDatabase. A blocking progress
 * dialog shows while the request runs, and both success and failure end in one alert that leads
 * back to MainActivity. The many fields are scratch values reused by the request and by each loop,
 * not lasting state.
 */
package com.pelrovo.ishq_e_shayari;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that syncs new categories and SMS from the server into the local database.
 * 
 */
public class UpdateContent extends Activity {

	ProgressDialog progressDialog;
	
	AsyncHttpClient httpClient;
	RequestParams requestParams;
	
	SmsDatabase dbHelper;
	
	StringBuilder resultMessage;
	JSONArray catList,smsList,topList;
	JSONObject currentItem;
	
	int catId, lastSmsId, appId, onTop ,langId;
	String lastSync, smsText, imgLink, catName;
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	/**
	 * Row id returned by insertCategory; the code reads -1 as nothing inserted.
	 */
	private long newCatId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		
		dbHelper = new SmsDatabase(getApplicationContext());
						
		httpClient = new AsyncHttpClient();
		
		httpClient.setUserAgent("IshqShayari/1.0/and");
		requestParams = new RequestParams();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please wait.....");
		progressDialog.setTitle(getString(R.string.app_name));
		// Not cancelable, so the user waits for the success or failure callback, which is the only
		// code that dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		resultMessage = new StringBuilder();
		
		syncWithServer();

	}

	/**
	 * The ids are read and saved before the request, so last_sms holds the highest SMS id from
	 * before this sync, and SMSList shows its new icon for items above it. For example, if local
	 * ids reach 2500 and the server sends 2501 to 2510, those ten show as new.
	 */
	private void syncWithServer() {
		
		progressDialog.show();
		
		dbHelper.open();
		catId = dbHelper.getMaxCategoryId();
		lastSmsId = dbHelper.getMaxSmsId();
		dbHelper.close();
		
		// "0" is sent when no sync time has been stored yet.
		lastSync = prefs.getString("last_sync", "0");
		
		editor = prefs.edit();
		editor.putInt("last_sms", lastSmsId);
		editor.putInt("last_cat", catId);
		editor.commit();
		
		appId = 117;
		
		requestParams.put("app_id", appId);
		requestParams.put("cat_id", catId);
		requestParams.put("sms_id", lastSmsId);
		requestParams.put("last_sync", lastSync);
		
		// The URL comes from the update string resource.
		httpClient.post(getString(R.string.update), requestParams, new JsonHttpResponseHandler() {
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						
						super.onFailure(statusCode, headers, responseString, throwable);
						Log.i("SERVER RESPONSE",responseString);
						resultMessage.append("Error");
				    	progressDialog.dismiss();
				    	showResultDialog();
					}

					// Turns the JSON error body into a string, which is "null" when there is none,
					// and reuses the string failure path so both failures end the same way.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						// Any exception, such as a missing key, ends the parsing early, while rows
						// already written stay in the database.
						try {
							
							Log.i("Server response ", response.toString());
							
							/* Insert new categories if any */
							if(response.has("cat_list")){
								
								currentItem = null;
								catList = response.getJSONArray("cat_list");
								for(int index=0;index<catList.length();index++)
								{
									currentItem = catList.getJSONObject(index);
									catId = currentItem.getInt("cat_id");
									langId =currentItem.getInt("lang_id");
									catName = currentItem.getString("cat_name");
									onTop = currentItem.getInt("on_top");
									imgLink = currentItem.getString("img_link");
									// Opened and closed around each row, so a failure partway
									// through a list leaves the earlier rows saved.
									dbHelper.open();
									newCatId = dbHelper.insertCategory(catId,catName,langId,onTop,imgLink);
									dbHelper.close();
									
									// Only results other than -1 add a line to the message.
									if(newCatId!=-1) resultMessage.append("New category "+catName+" added \n");
								}
								
							}
							
							/* Insert new sms if any */
							if(response.has("sms_list")){
								
								currentItem = null;
								smsList = response.getJSONArray("sms_list");
								for(int index=0;index<smsList.length();index++)
								{
									currentItem = smsList.getJSONObject(index);
									lastSmsId = currentItem.getInt("sms_id");
									catId = currentItem.getInt("cat_id");
									smsText = currentItem.getString("sms");
									dbHelper.open();
									dbHelper.insertSms(lastSmsId,smsText,catId);
									dbHelper.close();
								}
								
							}
							
							/* update top categories from on_top column if available */
							if(response.has("top_list")){
								
								currentItem = null;
								topList = response.getJSONArray("top_list");
								for(int index=0;index<topList.length();index++)
								{
									currentItem = topList.getJSONObject(index);
									catId = currentItem.getInt("cat_id");
									onTop = currentItem.getInt("on_top");
									catName = currentItem.getString("cat_name");
									dbHelper.open();
									dbHelper.updateCategory(catId,onTop,catName);
									dbHelper.close();
								}
								
							}
							
							if(response.has("update_info")){
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							// Runs even when parsing failed, so sync_time is saved whenever the
							// reply has it; if it is missing, last_sync keeps its old value.
							try {
								lastSync = response.getString("sync_time");
								editor = prefs.edit();
								editor.putString("last_sync",lastSync);
								editor.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The failure path appends "Error" instead, so this text shows only after
						// a reply that added no new category.
						if(resultMessage.length()==0) resultMessage.append("No update available");
				    	progressDialog.dismiss();
				    	showResultDialog();
				    	
					}

					
				});
		
	}
	
	/**
	 * OK opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes any activities above an
	 * existing MainActivity, and then finishes this one.
	 */
	private void showResultDialog()
    {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(UpdateContent.this);
    	 
		// set title
		builder.setTitle(getString(R.string.app_name));
 
		// set dialog message
		builder
			.setMessage(resultMessage.toString())
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					UpdateContent.this.finish();
					
				}
			});
 
		// create alert dialog
		AlertDialog alertDialog = builder.create();
 
		// show it
		alertDialog.show();
	
    }

}
