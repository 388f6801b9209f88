/*
 * Drives UpdateContent against CmsServer. It checks the result dialog, the rows written into
 * shayari.db, the stored last_sync value, that a repeat run finds nothing new, and that an
 * unreachable server ends with Error.
 */
package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateContentTest {

    /** Runs UpdateContent, checks OK goes back home, returns the screen. */
    private static UpdateContent update(Intent intent, String expected) throws Exception {
        UpdateContent screen = Robolectric.buildActivity(UpdateContent.class, intent).setup().get();
        // The progress dialog closing marks the end of the request.
        Await.until(() -> !screen.progressDialog.isShowing());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared exactly, trailing newlines included.
        assertEquals(expected, shadowOf(result).getMessage().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the OK click before the start of MainActivity and the
        // finish are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void updateButtonAddsNewShayariThenFindsNothingNew() throws Exception {
        CmsServer.ensureRunning();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.update).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateContent.class.getName(), intent.getComponent().getClassName());

        update(intent, "New category Ishq added \nNew category दिल added \n");
        // New ids 21 to 26, each with its category id, come back as one space-separated string.
        assertEquals("21:7 22:7 23:8 24:8 25:2 26:5", PictureSyncTest.query("shayari.db",
                "select sms_id||':'||cat_id from sms_table where sms_id > 20"));
        // Existing category 3 and new categories 7 and 8, each shown as id, name, lang_id, on_top
        // and icon path.
        assertEquals("3:Yaadein:1:1:icons/3.png 7:Ishq:1:0:icons/7.png 8:दिल:2:0:icons/8.png", PictureSyncTest.query("shayari.db",
                "select cat_id||':'||category||':'||lang_id||':'||on_top||':'||cat_icon from category_table where cat_id in (3,7,8)"));
        String lastSync = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("last_sync", "0");
        // last_sync must have the form yyyy-MM-dd HH:mm:ss, and the stored value is shown if it
        // does not match.
        assertTrue(lastSync, lastSync.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Only what is above the stored ids and changed after last_sync comes back.
        UpdateContent again = update(intent, "No update available");
        // All three lists parsed from the second response are empty.
        assertEquals(0, again.catList.length() + again.smsList.length() + again.topList.length());
    }

    @Test
    public void aRequestThatGetsNoResponseClosesTheProgressAndSaysError() throws Exception {
        // The update runs while the server cannot be reached, and an empty intent is enough to
        // start it.
        CmsServer.unreachable(() -> update(new Intent(), "Error"));
    }
}
