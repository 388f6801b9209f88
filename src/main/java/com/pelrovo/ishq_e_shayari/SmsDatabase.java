/*
 * Reads and writes three kinds of data through a writable SQLite database from ShayariDbHelper:
 * categories in category_table, SMS texts in sms_table, and a 0/1 fav flag on each SMS row. Call
 * open() before any other method and close() afterwards, because every query goes through the
 * database field that only open() sets. Each read runs a query, walks the cursor from the first
 * row to past the last, maps each row to a Category or ListItem, and closes the cursor. Every
 * write catches any exception, prints it and returns -1 instead of throwing.
 */
package com.pelrovo.ishq_e_shayari;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SmsDatabase {
    private ShayariDbHelper helper;
    private SQLiteDatabase database;
    /**
     * Used only for the toasts that addToFavourites shows.
     */
    private Context context; 
    private String[] favColumns  = { "fav_id", "fav_sms" ,"cat_id" };
    private String[] smsColumns = { "sms_id" , "cat_id", "sms"};
    private String[] categoryColumns = { "cat_id" , "cat_name" };
    private int version = 2;

    public SmsDatabase(Context context) {
        helper = new ShayariDbHelper(context);
        this.context = context;
    }

    /**
     * Columns are looked up by name, so the row must come from a select * on category_table; the
     * category column supplies the name.
     */
    private Category cursorToCategory(Cursor cursor) {
        Category category = new Category();
        category.setCatId(cursor.getInt(cursor.getColumnIndex("cat_id")));
        category.setLangId(cursor.getInt(cursor.getColumnIndex("lang_id")));
        category.setOnTop(cursor.getInt(cursor.getColumnIndex("on_top")));
        category.setIcon(cursor.getString(cursor.getColumnIndex("cat_icon")));
        category.setName(cursor.getString(cursor.getColumnIndex("category")));
        return category;
    } 
    /**
     * sms_id becomes the item's index, and the fav flag is carried in its previous index.
     */
    private ListItem cursorToSms(Cursor cursor) {
        ListItem sms = new ListItem();
        sms.setIndex(cursor.getInt(cursor.getColumnIndex("sms_id")));
        sms.setCatId(cursor.getInt(cursor.getColumnIndex("cat_id")));
        sms.setName(cursor.getString(cursor.getColumnIndex("sms")));
        sms.setPreviousIndex(cursor.getInt(cursor.getColumnIndex("fav")));
        return sms;
    } 
    /**
     * Sets the pin flag and name of the category with this cat_id. Returns the number of rows
     * updated, or -1 if the update threw, for example when open() was not called first.
     */
    public long updateCategory(int cat_id, int on_top, String cat_name){
    	long in = -1;
    	try {
    		ContentValues values = new ContentValues();
    		values.put("on_top", on_top);
    		values.put("category", cat_name);
    		in = database.update("category_table",values,"cat_id="+cat_id,null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return in;
    }
    /**
     * A new row always starts with fav set to 0. Returns the new row id, or -1 on failure.
     */
    public long insertSms(int sms_id, String sms, int cat_id){
    	long in = -1;
    	try {
    		ContentValues values = new ContentValues();
            values.put("sms_id", sms_id);
            values.put("sms",sms);
            values.put("cat_id",cat_id);
            values.put("fav",0);
            in = database.insert("sms_table", null, values);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return in;
    }
    public long insertCategory(int cat_id, String cat_name,int lang_id,int on_top,String cat_icon){
    	long in = -1;
    	try {
    		ContentValues values = new ContentValues();
    		values.put("cat_id", cat_id);
    		values.put("category", cat_name);
    		values.put("lang_id",lang_id);
    		values.put("on_top", on_top);
    		values.put("cat_icon", cat_icon);
    		in = database.insert("category_table", null, values);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return in;
    }
    /**
     * Categories with a higher on_top come first, and within the same on_top the highest cat_id
     * comes first. For example, rows (on_top 1, id 3), (0, 7) and (0, 5) come back in that order.
     */
    public ArrayList<Category> getCategories(int lang_id){
        ArrayList<Category> categories = new ArrayList<Category>();
        String query = "select * from category_table where lang_id="+ lang_id +" order by on_top desc,cat_id desc";
        Cursor cursor = database.rawQuery(query, null);
        // On an empty result moveToFirst leaves the cursor past the last row, so the loop adds
        // nothing and the list comes back empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    } 
    /**
     * Returns the category's rows whose sms_id is at most smsIndex, in ascending id order. With
     * ids 2, 5 and 9 and smsIndex 5, the list holds ids 2 and 5.
     */
    public ArrayList<ListItem> getSmsInCategoryUpTo(int cat_id, int smsIndex){
        System.out.println("SMS id connection monitor"+smsIndex);
        ArrayList<ListItem> sms = new ArrayList<ListItem>();
        String query = "select * from sms_table where cat_id="+ cat_id +" and sms_id <=" +smsIndex+ " order by sms_id asc ";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ListItem sm = cursorToSms(cursor);
            sms.add(sm);
            cursor.moveToNext();
        }
        cursor.close();
        return sms;
    }
    
    public List<ListItem> searchSms(String string){
        List<ListItem> sms = new ArrayList<ListItem>(); 
        // The same pattern is bound to both placeholders, so a row matches when its own text or
        // its category's name contains the search string. Each sms_table row appears at most once.
        String pattern = "%" + string + "%";
        String query = "select * from sms_table where sms like ?" +
        						" or cat_id in (select cat_id from category_table where category like ?)";
        Cursor cursor = database.rawQuery(query, new String[] { pattern, pattern });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	ListItem smx = cursorToSms(cursor);
            sms.add(smx);
            cursor.moveToNext();
        } 
        cursor.close();
        return sms;
    }
    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    } 
    /**
     * Newest first: one category's rows sorted by sms_id descending.
     */
    public ArrayList<ListItem> getLatestSmsInCategory(int cat_id){
        ArrayList<ListItem> sms = new ArrayList<ListItem>(); 
        String query = "select * from sms_table where cat_id="+ cat_id +" order by sms_id desc";

        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ListItem smx = cursorToSms(cursor);
            sms.add(smx);
            cursor.moveToNext();
        } 
        cursor.close();
        return sms;
    }
    /**
     * Returns favourites whose sms_id is at least index, highest id first. With favourites 3, 8
     * and 12 and index 8, the result is 12, then 8.
     */
    public ArrayList<ListItem> getFavouritesFrom(int lang_id, int index){
        ArrayList<ListItem> sms = new ArrayList<ListItem>();
        String query = "select * from sms_table where fav=1 "+
        		" and sms_id >="+index+" order by sms_id desc ";
        Cursor cursor = database.rawQuery(query, null); 
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ListItem smx = cursorToSms(cursor);
            sms.add(smx);
            cursor.moveToNext();
        }
        cursor.close();
        return sms;
    }
    /**
     * Closes through the helper, so open() must be called again before any further query.
     */
    public void close() throws SQLException { 
        helper.close(); 
    }
    /**
     * Reads the single aggregate row of max(sms_id) over the whole table, not per category.
     */
    public int getMaxSmsId(){
    	String query = "select max(sms_id) from sms_table limit 1";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        int smsIndex = cursor.getInt(0);
        cursor.close();
        return smsIndex;
    }
    /**
     * Reads the current flag first. A value of 1 shows an "already added" toast and returns 1. A
     * value of 0 sets the flag to 1 and returns the number of rows updated. Any other stored value
     * is returned unchanged. If no row has this sms_id, reading column 0 throws and -1 is
     * returned.
     */
    public long addToFavourites(int index){
        long in=-1;
    	try {
    		
    		String query = "select fav from sms_table where sms_id="+index;
            Cursor cursor = database.rawQuery(query, null); 
            cursor.moveToFirst();
            int fav = cursor.getInt(0);
    		cursor.close();
            if(fav == 1){
            	Toast.makeText(context, "Already added to favourites", Toast.LENGTH_SHORT).show();
            	in = fav;
            }else{
            	if(fav==0){
            		ContentValues values = new ContentValues();
            		values.put("fav", 1); 
            		fav = database.update("sms_table",values,"sms_id="+index,null);
            		Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show(); 
            	}
            	in = fav;
            }  
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return in;
    }
    /**
     * The same aggregate read as getMaxSmsId, applied to cat_id in category_table.
     */
    public int getMaxCategoryId(){
       String query = "select max(cat_id)from category_table limit 1";
       Cursor cursor = database.rawQuery(query, null); 
       cursor.moveToFirst();
       int catIndex = cursor.getInt(0);
       cursor.close();
       return catIndex;
    }   
    /**
     * Clears the flag without reading it first. Returns the number of rows updated, so 0 means no
     * row had this sms_id.
     */
    public long removeFromFavourites(int index){
    	long in = -1;
    	try {
    		ContentValues values = new ContentValues();
    		values.put("fav", 0); 
    		in = database.update("sms_table",values,"sms_id="+index,null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return in;
    }
    /**
     * Returns all favourites with no ORDER BY, unlike getFavouritesFrom.
     */
    public ArrayList<ListItem> getFavourites(){
        ArrayList<ListItem> sms = new ArrayList<ListItem>();
        String query = "select * from sms_table where fav=1";
        Cursor cursor = database.rawQuery(query, null); 
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ListItem smx = cursorToSms(cursor);
            sms.add(smx);
            cursor.moveToNext();
        }
      	cursor.close();
        return sms;
    }
}
