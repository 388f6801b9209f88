package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PictureSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** First column of each row, space-separated. */
    static String query(String database, String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(database).getPath(), null, 0);
        try (Cursor c = db.rawQuery(sql, null)) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) out.append(out.length() > 0 ? " " : "").append(c.getString(0));
            return out.toString();
        } finally {
            db.close();
        }
    }

    /** Opens ImageHome, waits for its sync and recommended fetch; returns the server ids as the server ranked them. */
    static List<Integer> openImageHome(Intent intent) throws Exception {
        ImageHome screen = Robolectric.buildActivity(ImageHome.class, intent).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Await.until(() -> prefs.contains("img_last_sync") && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        List<Integer> ranked = new ArrayList<>();
        for (int i = 0; i < screen.imagesArray.length(); i++) ranked.add(screen.imagesArray.getJSONObject(i).getInt("server_id"));
        return ranked;
    }

    @Test
    public void openingPicturesSyncsCategoriesPicturesAndRecommended() throws Exception {
        CmsServer.ensureRunning();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageDatabase db = new ImageDatabase(app);
        db.open();
        // Recommended 104 is not in the server's list, so the sync must drop it.
        db.insertRecommended(4, 104, "p", "u", "x"); // one the server no longer lists
        db.close();
        // The shayari sync time is far ahead, but pictures keep their own img_last_sync key, so
        // their sync still runs.
        prefs.edit().putString("last_sync", "2030-01-01 00:00:00").commit(); // a later shayari update's time
        home.findViewById(R.id.picsms).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageHome.class.getName(), intent.getComponent().getClassName());
        List<Integer> ranked = openImageHome(intent);

        // Category 5 and picture 4 were deleted, 2 renamed and 4 put on top after the bundled 2015-08-04 09:38:39.
        assertEquals("1:Love Pics:1 2:Dard Bhari Pics:0 3:प्यार भरी तस्वीरें:1 4:शुभ रात्रि:1 6:दिल की बातें:0",
                query("images.db", "select cat_id||':'||cat_name||':'||on_top from category"));
        // Pictures 4 and 14 to 16 are gone after the sync.
        assertEquals("1 2 3 5 6 7 8 9 10 11 12 13 17 18 19 20", query("images.db", "select img_id from image"));
        // Picture 17 is new, in category 6 and language 2, with all three paths taken from the
        // server.
        assertEquals("117:6:2:http://cms.example/images/117.jpg http://cms.example/images/p117.jpg http://cms.example/images/u117.jpg",
                query("images.db", "select server_id||':'||cat_id||':'||lang_id||':'||img_path||' '||pre_path||' '||uni_path from image where img_id=17"));
        // img_last_sync is stored as yyyy-MM-dd HH:mm:ss.
        assertTrue(prefs.getString("img_last_sync", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The recommended pictures are now the server's list.
        assertEquals(10, ranked.size());
        // The server's ranked ids, sorted and space-joined, must equal the table's ids sorted the
        // same way, so no old entry such as 104 remains.
        assertEquals(ranked.stream().sorted().map(String::valueOf).reduce((a, b) -> a + " " + b).get(),
                query("images.db", "select server_id from recommand order by server_id"));
        assertTrue(query("images.db", "select img_path from recommand").startsWith("http://cms.example/images/"));
    }

    @Test
    public void syncAppliesOnlyChangesAfterLastSyncAndIdsAboveTheStoredOnes() throws Exception {
        CmsServer.ensureRunning();
        // Starting from 2016-01-20, only changes dated after that time should apply.
        prefs.edit().putString("img_last_sync", "2016-01-20 00:00:00").commit();
        SyncManager sync = new SyncManager(app);
        sync.sync();
        // The stored time changes only when the sync finishes, so the test waits on that change.
        Await.until(() -> !prefs.getString("img_last_sync", "").equals("2016-01-20 00:00:00"));

        // Deletions dated before last_sync stay undone; the rename and on-top change after it apply.
        assertEquals("1:Love Pics:1 2:Dard Bhari Pics:0 3:प्यार भरी तस्वीरें:1 4:शुभ रात्रि:1 5:Good Night:0 6:दिल की बातें:0",
                query("images.db", "select cat_id||':'||cat_name||':'||on_top from category"));
        // All 20 pictures remain, because the deletions predate img_last_sync.
        assertEquals("1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19 20", query("images.db", "select img_id from image"));
        // The server returned no deletions, one category change and four picture changes.
        assertEquals(0, sync.deletedCats.length() + sync.deletedImgs.length());
        assertEquals(1, sync.catListArray.length());
        assertEquals(4, sync.imgListArray.length());
    }
}
