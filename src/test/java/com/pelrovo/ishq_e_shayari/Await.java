package com.pelrovo.ishq_e_shayari;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper, with short sleeps for background work, until a condition holds or 30 s pass. */
final class Await {

    static boolean until(BooleanSupplier done) throws InterruptedException {
        // 600 rounds with a 50 ms sleep make the 30 s limit; a condition that already holds
        // returns at once, without idling.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Runs whatever background work posted during the last sleep, so the result reflects it.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The host draws no frames: draws the view a frame at a time for the given time, so animations run. */
    static void frames(View root, Duration time) {
        // The view must already be laid out, because a bitmap cannot have zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < time.toMillis(); t += 16) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
