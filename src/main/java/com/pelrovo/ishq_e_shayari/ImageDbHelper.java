/*
 * Opens images.db from the database directory at schema version 3, seeding it from the bundled
 * asset of the same name. The constructor copies the asset when the file is absent, and onCreate
 * is empty, so the schema comes from the copied file. When SQLite reports an older version,
 * onUpgrade adds a column if needed and records that version. The overridden getWritableDatabase
 * then replaces the file with a fresh asset copy and reopens it.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDbHelper extends SQLiteOpenHelper {

	boolean exists=false;
	File dbFile = new File(AppConstants.dbDirectory + "/" + AppConstants.imagesDbName);
	Context context;
	private int oldVersion;
	private boolean hasImgOnTop;

	public ImageDbHelper(Context context) {
		super(context, AppConstants.imagesDbName, null, 3);

		exists = dbFile.exists();
		this.context = context;
		try {

			// Copies the bundled database from assets on first run
			if(!exists) {
			
				// Closes any open connection before the file is overwritten.
				close();
				new File(AppConstants.dbDirectory)
						.mkdir();
				InputStream input = context.getAssets().open(AppConstants.imagesDbName);

				String filePath = AppConstants.dbDirectory + "/" + AppConstants.imagesDbName;
				OutputStream out = new FileOutputStream(filePath);

				byte[] buffer=new byte[1024];
				int bytesRead;
				// Copies in 1024-byte chunks until read signals end of stream.
				while((bytesRead=input.read(buffer))>0){
					out.write(buffer, 0, bytesRead);
				}
				out.flush();
				out.close();
				input.close();

				// Opening once lets SQLiteOpenHelper run onCreate or onUpgrade and stamp the
				// copied file with version 3.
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

		System.out.println("On upgrade called ");
		System.out.println("Newer Version : " + newVersion);
		System.out.println("Older Version : " + oldVersion);

		// Read by getWritableDatabase once this open returns, to trigger the recopy.
		this.oldVersion = oldVersion;

		try {
			// Adds the imgon_top column if the category table lacks it
			Cursor cursor = db.rawQuery("PRAGMA table_info("
					+ "category" + ")", null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					System.out.println("Row name " + cursor.getString(1));
					if ("imgon_top".equals(cursor.getString(1))) {
						hasImgOnTop = true;
					}
					cursor.moveToNext();
				}
				cursor.close();
			}

			if (!hasImgOnTop) {
				String query = "ALTER TABLE category ADD COLUMN imgon_top INTEGER;";
				db.execSQL(query);
				db.execSQL("update category set imgon_top=0");
				System.out.println("imgon_top added");
			}else{
				System.out.println("imgon_top already present ");
			}

			db.execSQL("update images set lang_id=2 where cat_id=94");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Recopies the bundled database once onUpgrade has run: the helper cannot be closed while it initializes
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		// A positive value means onUpgrade ran during the call above. Resetting it first stops the
		// nested getWritableDatabase inside copyDatabaseFromAssets from copying again.
		if (oldVersion > 0) {
			oldVersion = 0;
			copyDatabaseFromAssets();
			db = super.getWritableDatabase();
		}
		return db;
	}

	void copyDatabaseFromAssets(){

		try {

			close();
			new File(AppConstants.dbDirectory)
					.mkdir();
			InputStream input = context.getAssets().open(AppConstants.imagesDbName);

			String filePath = AppConstants.dbDirectory + "/" + AppConstants.imagesDbName;
			OutputStream out = new FileOutputStream(filePath);

			byte[] buffer=new byte[1024];
			int bytesRead;
			while((bytesRead=input.read(buffer))>0){
				out.write(buffer, 0, bytesRead);
			}
			out.flush();
			out.close();
			input.close();

			getWritableDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
