/*
 * Covers ImagePager's buttons: favourite, save with a name, the three share targets, and
 * wallpaper. It also checks that an empty saved list leaves every button idle, and that a database
 * upgrade copies the bundled recommended pictures again.
 */
package com.pelrovo.ishq_e_shayari;

import static com.pelrovo.ishq_e_shayari.PictureTaps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImagePagerTest {

    /**
     * Taps save, types the name into the prompt, confirms, and waits up to 30 s for the success
     * toast; ImageGridTest reuses it.
     */
    static void save(ImagePager pager, String name) throws InterruptedException {
        pager.findViewById(R.id.save).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Await.until(() -> "Image saved to the Gallery".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void favouriteSaveShareAndWallpaper() throws Exception {
        ImageHome home = pictureHome();
        ((ListView) home.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.image2).performClick();
        ImagePager pager = next(home, ImagePager.class);
        pager.findViewById(R.id.adfav).performClick();
        assertEquals("Image added to Favourites", ShadowToast.getTextOfLatestToast());
        ImageDatabase db = new ImageDatabase(pager);
        db.open();
        assertEquals(115, db.getFavourites().get(0).getServerId());
        db.close();

        save(pager, "mine");
        // The saved file must be non-empty and passed to the media scanner.
        assertTrue(new File(folder("Images"), "mine.jpg").length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(folder("Images"), "mine.jpg").getPath()));

        // Index i pairs a button with its expected package: the plain share sets none, the others
        // target WhatsApp and Facebook; each sends a non-empty PNG copy from the Temp folder.
        String[] packages = {null, "com.whatsapp", "com.facebook.katana"};
        int[] buttons = {R.id.share, R.id.whatsapp, R.id.fb};
        for (int i = 0; i < 3; i++) {
            pager.findViewById(buttons[i]).performClick();
            Intent send = sent(pager);
            assertEquals("image/png", send.getType());
            assertEquals(packages[i], send.getPackage());
            assertEquals(folder("Temp"), streamed(send).getParentFile());
            assertTrue(streamed(send).length() > 0);
        }

        // The wallpaper is set in the background, so the test waits for its toast before reading
        // the system wallpaper.
        pager.findViewById(R.id.wall).performClick();
        assertTrue(Await.until(() -> "Image set as wallpaper".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(shadowOf(WallpaperManager.getInstance(pager)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void emptySavedPicturesLeaveTheButtonsIdle() {
        // cat_id -2 is the saved-pictures list, empty in a fresh test, so no button may start a
        // task or open a dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePager.class).putExtra("cat_id", -2);
        ImagePager pager = Robolectric.buildActivity(ImagePager.class, intent).setup().get();
        for (int id : new int[] {R.id.adfav, R.id.share, R.id.wall, R.id.save}) pager.findViewById(id).performClick();
        assertFalse(ImagePager.taskRunning);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void upgradeCopiesTheBundledPicturesAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // After the first copy, the recommend table is emptied and the version set to 2, so the
        // next open sees an older database.
        new ImageDatabase(app); // the first run copies the bundled database
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("images.db").getPath(), null, 0);
        old.execSQL("delete from recommand");
        old.setVersion(2);
        old.close();
        Intent intent = new Intent(app, ImagePager.class).putExtra("cat_id", 0);
        // The upgrade must restore the 6 bundled recommended pictures.
        assertEquals(6, Robolectric.buildActivity(ImagePager.class, intent).setup().get().images.size());
    }
}
