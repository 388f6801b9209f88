/*
 * Posts a server id as a form field to a fixed download endpoint and returns the integer "success"
 * value from its JSON reply. downloadForServer runs the two steps in order: postServerId leaves
 * the response stream in the shared static is, and readSuccessResponse then reads and closes it,
 * returning 0 when any step fails.
 */
package com.pelrovo.ishq_e_shayari;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class MediaScanner {

	private static StringBuilder sb = null;
	static String result = null;
	/**
	 * Set only by postServerId; readSuccessResponse reads from it and closes it.
	 */
	private static InputStream is = null;
	private static BufferedReader reader;

	private static int readSuccessResponse() {
		int success = 0;
		// get json string from server download.php
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
			sb = new StringBuilder();
			sb.append(reader.readLine() + "\n");
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			// skip anything before the JSON object
			int jsonStart = sb.indexOf("{");

			// If the body has no '{', indexOf returns -1, substring throws, and the catch sets
			// result to null, so the method returns 0.
			result = sb.substring(jsonStart);
		} catch (Exception e) {
			result = null;
			Log.e("String convert", "Cannot convert insput Stream");
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}

		try {
			// A null result makes the JSONObject constructor throw; the empty catch leaves success
			// at 0, as it does when the key is absent or not an int.
			JSONObject jsonResponse = new JSONObject(result);
			if (result.contains("success")) {
				success = jsonResponse.getInt("success");
				System.out.println("Post download " + success);
			}
		} catch (Exception e) {
		}
		return success;
	}

	public static int downloadForServer(int server_id) {
		postServerId(server_id);
		return readSuccessResponse();
	}

	static void postServerId(int server_id) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("server_id", String
				.valueOf(server_id)));
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://cms.example/download.php");
		try {
			// The form body is encoded as server_id=<id>, for example server_id=42.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			// When the response has no entity, is keeps whatever value it already had.
			if (entity != null)
				is = entity.getContent();
			else
				System.out.println("Entity is null");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in connection");
		}

	}

}
