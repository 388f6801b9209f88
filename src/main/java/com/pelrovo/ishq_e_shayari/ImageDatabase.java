/*
 * Exposes the SQLite images database through category, image, recommended and favourite
 * operations. Call open before any query or write, because they all use the db field that open
 * assigns, and call close afterwards. Rows become Image or Category3 objects through small cursor
 * readers, one for each table shape. Each query walks its cursor from first to after-last and
 * closes it before returning a new list.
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

public class ImageDatabase {

    /**
     * Null until open is called; each open replaces it with the helper's writable connection.
     */
    SQLiteDatabase db;
    ImageDbHelper helper;
    private String columnNames[] = { "cat_id", "cat_name", "img_path", "priority", "img_id" };
    /**
     * Used only for the toasts shown by addFavourite and deleteFavourite.
     */
    Context context;

    public ImageDatabase(Context context) {
        helper = new ImageDbHelper(context);
        this.context = context;
    }

    /**
     * Maps a full image-table row. Only img_id is looked up with getColumnIndexOrThrow, which
     * throws if that column is absent.
     */
    private Image readImage(Cursor cursor) {
        Image img = new Image();
        img.setImgId(cursor.getInt(cursor
                .getColumnIndexOrThrow("img_id")));
        img.setCatId(cursor.getInt(cursor.getColumnIndex("cat_id")));
        img.setImgPath(cursor.getString(cursor
                .getColumnIndex("img_path")));
        img.setDownload(cursor.getInt(cursor
                .getColumnIndex("download")));
        img.setRating(cursor.getInt(cursor
                .getColumnIndex("rating")));
        img.setPrePath(cursor.getString(cursor.getColumnIndex("pre_path")));
        img.setUniPath(cursor.getString(cursor.getColumnIndex("uni_path")));
        img.setLangId(cursor.getInt(cursor.getColumnIndex("lang_id")));
        img.setServerId(cursor.getInt(cursor.getColumnIndex("server_id")));

        return img;
    }

    /**
     * Copies id, name and language only; on_top is used for ordering in queries but is not stored
     * in the object.
     */
    private Category3 readCategory(Cursor cursor) {
        Category3 cat = new Category3();
        cat.setId(cursor.getInt(cursor.getColumnIndex("cat_id")));
        cat.setName(cursor.getString(cursor.getColumnIndex("cat_name")));
        cat.setLangId(cursor.getInt(cursor.getColumnIndex("lang_id")));

        return cat;
    }

    /**
     * Recommended and favourite rows are read through the same five columns. Category, language
     * and counters stay at their defaults of zero.
     */
    private Image readRecommended(Cursor cursor){
        Image img = new Image();

        img.setImgId(cursor.getInt(cursor.getColumnIndex("img_id")));
        img.setServerId(cursor.getInt(cursor.getColumnIndex("server_id")));
        img.setPrePath(cursor.getString(cursor.getColumnIndex("pre_path")));
        img.setImgPath(cursor.getString(cursor.getColumnIndex("img_path")));
        img.setUniPath(cursor.getString(cursor.getColumnIndex("uni_path")));

        return img;
    }

    private Image readFavourite(Cursor cursor){
        Image img = new Image();

        img.setImgId(cursor.getInt(cursor.getColumnIndex("img_id")));
        img.setServerId(cursor.getInt(cursor.getColumnIndex("server_id")));
        img.setPrePath(cursor.getString(cursor.getColumnIndex("pre_path")));
        img.setImgPath(cursor.getString(cursor.getColumnIndex("img_path")));
        img.setUniPath(cursor.getString(cursor.getColumnIndex("uni_path")));

        return img;
    }

    /**
     * Returns every image of one category, highest img_id first. An empty category gives an empty
     * list, because an empty cursor reports isAfterLast as true straight away.
     */
    public ArrayList<Image> getImagesByCategory(int catId) {
        ArrayList<Image> images = new ArrayList<Image>();
        String query = "select * from image where cat_id=" + catId
                + " order by img_id desc";

        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Image img = readImage(cursor);
            images.add(img);
            cursor.moveToNext();
        }
        cursor.close();
        return images;
    }

    /**
     * Must run before any query or write. Getting the writable database can trigger the helper's
     * upgrade and its asset recopy.
     */
    public void open() throws SQLException {
        db = helper.getWritableDatabase();
    }

    /**
     * Sets one category's on_top flag. getCategoriesByLanguage sorts on this column descending, so
     * a higher value lists the category earlier.
     */
    public void setCategoryOnTop(int onTop, int catId) {
        ContentValues values = new ContentValues();
        values.put("on_top", onTop);
        db.update("category", values, "cat_id=" + catId, null);
    }

    /**
     * Deletes only a row whose category, id and path all match. The path is bound as an argument,
     * and any error is printed and swallowed.
     */
    public void deleteImage(int imgId, int catId, String imgPath) {
        try{
            db.delete("image", "cat_id=" + catId + " and img_id=" + imgId + " and img_path=?", new String[] { String.valueOf(imgPath) });
        }catch(Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure instead of throwing, and that value is not
     * passed back to the caller.
     */
    public void insertRecommended(int imgId, int serverId, String previewPath, String urlPath, String uniPath){
        ContentValues values = new ContentValues();
        values.put("img_id", imgId);
        values.put("server_id", serverId);
        values.put("img_path", urlPath);
        values.put("pre_path", previewPath);
        values.put("uni_path", uniPath);
        db.insert("recommand", null, values);
    }

    /**
     * New images start with download and rating at zero.
     */
    public void insertImage(int imgId, int catId, String previewPath, String urlPath, String uniPath,int serverId, int langId) {
        ContentValues values = new ContentValues();
        values.put("img_id", imgId);
        values.put("cat_id", catId);
        values.put("pre_path", previewPath);
        values.put("img_path", urlPath);
        values.put("uni_path", uniPath);
        values.put("server_id", serverId);
        values.put("download", 0);
        values.put("rating", 0);
        values.put("lang_id", langId);
        db.insert("image", null, values);
    }

    public void insertCategory(int catId, String catName, int langId, int onTop) {
        ContentValues values = new ContentValues();
        values.put("cat_id", catId);
        values.put("cat_name", catName);
        values.put("lang_id", langId);
        values.put("on_top", onTop);

        db.insert("category", null, values);
    }

    /**
     * Returns the new row id, or -1 if insertOrThrow fails. Any failure is reported to the user as
     * the image already being a favourite.
     */
    public long addFavourite(int serverId, int imgId,
                             String previewPath, String urlPath, String uniPath){
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        values.put("img_id", imgId);
        values.put("pre_path", previewPath);
        values.put("img_path", urlPath);
        values.put("uni_path", uniPath);

        long result = 0;

        try {
            result = db.insertOrThrow("favourite", null, values);
        }catch (Exception e){
            result = -1;
            Toast.makeText(context, "Already in favourite",
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return result;
    }

    /**
     * Closes the helper, which closes the connection held in db. The field keeps that closed
     * connection until the next open.
     */
    public void close() throws SQLException {
        helper.close();
    }

    /**
     * Renames a category and sets its language; on_top is left as it is.
     */
    public void updateCategory(int catId, int langId, String catName) {
        try {
            ContentValues values = new ContentValues();
            values.put("lang_id", langId);
            values.put("cat_name", catName);
            db.update("category", values, "cat_id=" + catId,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the category first, then its images. Returns true even if either delete threw, since
     * errors are only printed.
     */
    public boolean deleteCategory(int catId) {
        try {
            db.delete("category", "cat_id=" + catId, null);
            db.delete("image", "cat_id=" + catId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * On an empty table max() yields NULL, which Android's cursor reads as 0 through getInt.
     * SyncManager sends this value as cat_id.
     */
    public int getMaxCategoryId() {
        Cursor cur = db.rawQuery("select max(cat_id) from category",
                null);
        cur.moveToFirst();
        int catId = cur.getInt(0);
        cur.close();
        return catId;
    }

    /**
     * A higher on_top value comes first; ties are ordered by cat_id, highest first.
     */
    public ArrayList<Category3> getCategoriesByLanguage(int langId) {
        ArrayList<Category3> categories = new ArrayList<Category3>();
        String query = "select * from category where lang_id=" + langId
                + " order by on_top desc,cat_id desc";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category3 cat = readCategory(cursor);
            categories.add(cat);
            cursor.moveToNext();
        }
        cursor.close();
        return categories;
    }

    /**
     * Same pattern as getMaxCategoryId, applied to the image table.
     */
    public int getMaxImageId() {
        Cursor cur = db.rawQuery("select max(img_id) from image",
                null);
        cur.moveToFirst();
        int imgId = cur.getInt(0);
        cur.close();
        return imgId;
    }

    public List<Image> getImagesByLanguage(int langId) {
        List<Image> images = new ArrayList<Image>();
        String query = "select * from image where lang_id=" + langId
                + " order by img_id desc";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Image img = readImage(cursor);
            images.add(img);
            cursor.moveToNext();
        }
        cursor.close();
        return images;
    }

    public ArrayList<Image> getRecommended(){
        ArrayList<Image> list = new ArrayList<Image>();
        Cursor cursor = db.rawQuery("select * from recommand order by img_id desc",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Image img = readRecommended(cursor);
            list.add(img);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Removes every favourite with this server id and shows a success toast whether or not any row
     * matched.
     */
    public void deleteFavourite(int serverId){
        db.delete("favourite", "server_id="+serverId, null);
        Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_LONG).show();
    }


    /**
     * A null where clause deletes all rows; the count of removed rows is returned.
     */
    public int deleteAllRecommended(){
        return db.delete("recommand", null, null);
    }

    public ArrayList<Image> getFavourites(){
        ArrayList<Image> list  = new ArrayList<Image>();
        Cursor cursor = db.rawQuery("select * from favourite order by server_id desc",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            Image img = readFavourite(cursor);
            list.add(img);
            cursor.moveToNext();
        }

        cursor.close();
        return list;
    }



}
