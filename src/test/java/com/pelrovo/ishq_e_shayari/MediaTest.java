package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /** Glide 3 keeps its engine and disk cache in statics across tests; drop them so requests reach the server. */
    static void freshGlide() throws Exception {
        // Both fields are private statics, so setAccessible is needed before setting each to null.
        for (Field f : new Field[] {Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void eCardPictureShowsAndItsVideoDownloads() throws Exception {
        CmsServer.ensureRunning();
        freshGlide();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewEcards.class).putExtra("lang_id", 1).putExtra("pos", 0);
        ViewEcards screen = Robolectric.buildActivity(ViewEcards.class, intent).setup().get();
        // Waits until every pager child's gifview holds a drawable; requiring at least one child
        // keeps an empty pager from passing.
        assertTrue("e-card pictures shown", Await.until(() -> {
            for (int i = 0; i < screen.pager.getChildCount(); i++) {
                if (((ImageView) screen.pager.getChildAt(i).findViewById(R.id.gifview)).getDrawable() == null) return false;
            }
            return screen.pager.getChildCount() > 0;
        }));

        screen.findViewById(R.id.share).performClick();
        // The video downloads in the background, so the test waits until an activity is queued
        // before taking it.
        Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The started activity is a chooser; the send intent rides in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File video = new File(Environment.getExternalStorageDirectory(), "Ishq-e-Shayari/Ishq-e-Shayari Media/en01.mp4");
        assertEquals(video.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/cms/files/placeholder.mp4").toPath()), Files.readAllBytes(video.toPath()));
    }
}
