/*
 * Opens shayari.db at version 1, copying it from the bundled asset of the same name when the file
 * is missing from the database directory. The copy runs in the constructor. onCreate and onUpgrade
 * are empty, so the schema comes only from the asset file.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ShayariDbHelper extends SQLiteOpenHelper {

	boolean exists = false;
	File dbFile;
	private boolean isOpen = false;
	private static boolean assetCopied = false;
	private boolean copyDone = false;
	private Context context;
	

	public ShayariDbHelper(Context context) {

		super(context, "shayari.db", null, 1);
		this.context = context;

		dbFile = new File(AppConstants.dbDirectory + "/"
				+ "shayari.db");
		exists = dbFile.exists();

		System.out.println(exists);
		try {

			// Copies the bundled database from assets on first run
			if (!exists) {

				close();
				new File(
						AppConstants.dbDirectory)
						.mkdir();
				InputStream input = context.getAssets().open("shayari.db");

				String filePath = AppConstants.dbDirectory + "/"
						+ "shayari.db";
				OutputStream out = new FileOutputStream(filePath);

				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = input.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
				}
				out.flush();
				out.close();
				input.close();

				// Opening once stamps the copied file with version 1. If any step of the copy
				// fails, the exception is only printed.
				getWritableDatabase().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
