/*
 * Static helpers for the picture-screen tests, usable only inside a Robolectric test because they
 * work on the shadows of the current application. pictureHome prepares the environment, taps
 * through from MainActivity, and then hands the recorded intent to next. next asserts which class
 * an intent targets and builds that screen from it. shown reads by reflection what Glide stored in
 * a view's tag, showing waits for drawables before collecting addresses, and sent with streamed
 * unwraps a chooser down to the file that was shared.
 */
package com.pelrovo.ishq_e_shayari;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Taps for the picture screens: the home screen's picture button, following started screens, what a view shows. */
final class PictureTaps {

    static final String IMG = "http://cms.example/images/", CARD = "http://cms.example/ecards/";

    /** Opens ImageHome from MainActivity offline (bundled images.db, no sync), storage mounted, Glide fresh. */
    static ImageHome pictureHome() throws Exception {
        CmsServer.ensureRunning();
        MediaTest.freshGlide();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The network is cleared before MainActivity is built, so it is already gone when the tap
        // below starts ImageHome.
        online(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.picsms).performClick();
        // The click only records an intent; next asserts it names ImageHome and builds that screen
        // from it.
        return next(main, ImageHome.class);
    }

    /**
     * true installs a connected Wi-Fi NetworkInfo on the shadow ConnectivityManager, and false
     * leaves no active network at all.
     */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * getNextStartedActivity consumes the intent, so a second call returns the following one. When
     * nothing was started the intent is null and getComponent throws before the assertion. The
     * screen is built with that same intent so its extras reach it.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int extra(Activity screen, String key) {
        // -99 shows a missing key apart from a real 0; a screen opened without the key returns
        // -99.
        return screen.getIntent().getIntExtra(key, -99);
    }

    /** The address Glide was asked to show in the image view. */
    static String shown(View parent, int id) throws Exception {
        Object request = parent.findViewById(id).getTag();
        // getDeclaredField searches only the tag object's own class, not its superclasses;
        // String.valueOf turns a null model into the text null.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    /** Waits until the images under the view are drawn; returns the title (if any) and their addresses. */
    static String[] showing(View parent, int... ids) throws Exception {
        // The assertion fails unless Await.until reports that every listed ImageView has a
        // drawable.
        assertTrue(Await.until(() -> {
            for (int id : ids) if (((ImageView) parent.findViewById(id)).getDrawable() == null) return false;
            return true;
        }));
        TextView title = parent.findViewById(R.id.cat_name);
        // Slot 0 holds the title, which is null when the view has no cat_name, and slots 1 onward
        // hold the addresses in ids order, so three ids give four slots.
        String[] got = new String[ids.length + 1];
        got[0] = title == null ? null : title.getText().toString();
        for (int i = 0; i < ids.length; i++) got[i + 1] = shown(parent, ids[i]);
        return got;
    }

    static void assertRow(ViewGroup list, int row, String... titleAndPictures) throws Exception {
        // Callers pass the title first and then the image1, image2 and image3 addresses, in that
        // order.
        assertArrayEquals(titleAndPictures, showing(list.getChildAt(row), R.id.image1, R.id.image2, R.id.image3));
    }

    /** The intent sent through the chooser once the screen's task ends. */
    static Intent sent(Activity screen) throws InterruptedException {
        // peek leaves the intent queued so getNextStartedActivity below returns the same one, and
        // the wait gives a background task time to start it.
        assertTrue(Await.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, and it is that inner intent that is returned.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static File streamed(Intent send) {
        // The path of the EXTRA_STREAM Uri is used directly as a file path, which fits file Uris.
        return new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    static File folder(String kind) {
        // For example, kind Images gives the external storage directory followed by
        // Ishq-e-Shayari/Ishq-e-Shayari Images.
        return new File(Environment.getExternalStorageDirectory(), "Ishq-e-Shayari/Ishq-e-Shayari " + kind);
    }
}
