/*
 * Checks startup: the application class from the manifest loads its two category lists, the
 * launcher resolves to MainActivity, the sliding panel ends expanded, and the ops toggle, rate and
 * refer buttons behave as expected.
 */
package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsFromItsManifestAndShowsTheHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UILApplication);
        // Twenty-one and sixteen categories are loaded; index 20 and index 15 are the last entries
        // of each list.
        assertEquals(21, UILApplication.categories.size());
        assertEquals(16, UILApplication.hindiCategories.size());
        assertEquals("http://cms.example/ecards/en21.mp4", UILApplication.categories.get(20).getVideoUrl());
        assertEquals("http://cms.example/ecards/hi16.gif", UILApplication.hindiCategories.get(15).getImageUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.pelrovo.ishq_e_shayari");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        // The height is read before idling, and it must be unchanged once the panel has expanded.
        int height = panel.getPanelHeight();
        assertEquals(View.VISIBLE, home.findViewById(R.id.slidder).getVisibility());
        // Two seconds of looper time run the delayed startup work, and Await.frames then draws
        // frames so the panel animation can complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Await.frames(home.getWindow().getDecorView(), Duration.ofSeconds(1));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertTrue(height > 0 && height == panel.getPanelHeight());
        assertEquals(View.GONE, home.findViewById(R.id.slidder).getVisibility());

        int[] extras = {R.id.rateus, R.id.fblike, R.id.moreapps, R.id.refer};
        // The first ops tap hides the four extras as INVISIBLE, and the second tap shows them
        // again.
        home.findViewById(R.id.ops).performClick();
        for (int id : extras) assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
        home.findViewById(R.id.ops).performClick();
        for (int id : extras) assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());

        home.findViewById(R.id.rateus).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // A market details URI for the app's own package.
        assertEquals("market://details?id=com.pelrovo.ishq_e_shayari", rate.getDataString());

        home.findViewById(R.id.refer).performClick();
        Intent refer = shadowOf(home).getNextStartedActivity();
        // An empty sms: recipient, with the referral text in sms_body.
        assertEquals("sms:", refer.getDataString());
        assertTrue(refer.getStringExtra("sms_body").contains("Ishq Shayaris"));
    }
}
