package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadCountTest {

    /** Saves the recommended picture with this server id from ImagePager, as the user does. */
    private static void save(int serverId) throws Exception {
        ImageDatabase db = new ImageDatabase(RuntimeEnvironment.getApplication());
        db.open();
        List<Image> recommended = db.getRecommended();
        db.close();
        // Linear search for the index of this server id in the local recommended table, which
        // ImagePager reads with cat_id 0.
        int position = 0;
        while (recommended.get(position).getServerId() != serverId) position++;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePager.class).putExtra("cat_id", 0).putExtra("position", position);
        ImagePager pager = Robolectric.buildActivity(ImagePager.class, intent).setup().get();
        pager.findViewById(R.id.save).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("saved");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling first runs the dialog's queued work, so taskRunning is already set before Await
        // starts polling for it to clear.
        shadowOf(Looper.getMainLooper()).idle();
        Await.until(() -> !ImagePager.taskRunning);
        assertEquals(serverId, pager.serverId);
    }

    @Test
    public void savingAJpegRaisesItInTheRecommendedRanking() throws Exception {
        CmsServer.ensureRunning();
        MediaTest.freshGlide();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), ImageHome.class);
        List<Integer> ranked = PictureSyncTest.openImageHome(home);
        // picture is the server id in last place, e.g. with 10 ranked entries it is ranked.get(9).
        int last = ranked.size() - 1, picture = ranked.get(last);
        // The server is shared, so counts are unknown: save until it passes the one ranked above it.
        for (int i = 0; i < 15 && ranked.indexOf(picture) == last; i++) {
            save(picture);
            ranked = PictureSyncTest.openImageHome(home);
        }
        // The picture must still be listed and now sit above last place.
        assertTrue(picture + " in " + ranked, ranked.indexOf(picture) >= 0 && ranked.indexOf(picture) < last);
    }

    @Test
    public void unknownPictureIsNotCounted() {
        // 999 stands for an id the server does not list, so its download count must be 0.
        assertEquals(0, MediaScanner.downloadForServer(999));
    }
}
