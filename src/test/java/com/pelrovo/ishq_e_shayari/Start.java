/*
 * Boots the app as a device would and replays taps taken from the taps system property, printing
 * the visible text of each screen. The launcher activity is resolved from the manifest and opened.
 * Each tap finds a view by id name in a showing dialog or the current screen, acts on it, and lets
 * the main looper run. next then follows any started intent: screens in the app package are built
 * and pushed onto shown, other intents are printed as sends, and finished screens are popped so
 * the one below takes over.
 */
package com.pelrovo.ishq_e_shayari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the host would: UILApplication and the launcher activity from the manifest; prints each
 * screen. Run with -Dtaps=id,id@n,id#row,id=text,ok,back to tap views (by id name; @n: the n-th of that name),
 * list rows, type text, press a dialog's ok (or cancel) or press back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The screen that taps act on; open and next keep it equal to the top of shown.
     */
    private Activity screen;
    /**
     * Opened screens, newest first, so the test can return to the one below when a screen
     * finishes.
     */
    private final Deque<Activity> shown = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        CmsServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage in place
        // Resolving MAIN/LAUNCHER for the package picks the manifest's launcher activity rather
        // than a fixed class.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        open(launcher.setClassName(app, info.activityInfo.name));
        // An unset property splits to a single empty string, which is skipped, so only the
        // launcher screen is printed.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            System.out.println("-- tap " + tap);
            // The split is at the first #, = or @ only, so listView#3 gives listView and 3. Taps
            // are split on commas first, so typed text cannot contain a comma.
            String[] parts = tap.split("[#=@]", 2);
            // getIdentifier returns 0 for an unknown name.
            int id = screen.getResources().getIdentifier(parts[0], "id", app.getPackageName());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            boolean inDialog = dialog != null && dialog.isShowing();
            // A showing dialog takes precedence when it holds a view with this id; otherwise the
            // screen is searched.
            View view = inDialog && dialog.findViewById(id) != null ? dialog.findViewById(id) : screen.findViewById(id);
            if (tap.contains("@")) { // the n-th view of that name, e.g. a button in a list's n-th row
                List<View> named = new ArrayList<>();
                // The search walks only the screen's window, depth first, and an n past the end
                // leaves view null.
                collect(screen.getWindow().getDecorView(), id, named);
                int n = Integer.parseInt(parts[1]);
                view = n < named.size() ? named.get(n) : null;
            }
            // back, ok and cancel need no view; any other name with nothing found is reported and
            // skipped.
            if (view == null && !tap.matches("back|ok|cancel")) {
                System.out.println("nothing to tap here by that name");
                continue;
            }
            if (tap.equals("back")) screen.onBackPressed();
            else if (tap.equals("ok") || tap.equals("cancel")) { // a dialog's buttons
                dialog.getButton(tap.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            else if (tap.contains("=")) ((EditText) view).setText(parts[1]);
            else if (tap.contains("#")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int row = Integer.parseInt(parts[1]);
                // Only visible rows have child views, so the position is made relative to the
                // first visible one: row 7 with 5 first visible is child 2.
                View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
                // performItemClick returns false when no item click listener is set, and then the
                // row view's own click handler gets the tap.
                if (!list.performItemClick(rowView, row, list.getItemIdAtPosition(row))) rowView.performClick();
            } else view.performClick();
            // Fifteen steps give about 1.5 s of both looper and real time.
            settle(15);
            next(false);
        }
    }

    /** Follows or prints what the screen started; a screen that finished gives way to the one below it. */
    private void next(boolean printed) throws Exception {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Starts made through the application context are recorded on the application's shadow.
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && follow(next)) return;
        Activity from = screen;
        // The bottom screen stays even while finishing, so screen is never left empty.
        while (screen.isFinishing() && shown.size() > 1) { // back to the screen below
            shown.pop();
            screen = shown.peek();
        }
        if (screen != from || next == null && !printed) print();
    }

    /** Opens a screen of the app (true), or prints what is sent out of it. */
    private boolean follow(Intent intent) throws Exception {
        // A chooser is unwrapped so the target inside it is what gets opened or printed.
        Intent shown = intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        ComponentName component = shown.getComponent();
        // Only classes under this test's package are opened as screens.
        if (component != null && component.getClassName().startsWith(getClass().getPackage().getName())) {
            open(shown);
            return true;
        }
        System.out.println("sends " + shown + (shown.getExtras() != null ? " " + shown.getExtras() : ""));
        printToast();
        return false;
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        View window = screen.getWindow().getDecorView();
        window.requestFocus(View.FOCUS_DOWN); // as a device (targetSdkVersion 22) focuses a new window's first focusable view
        shadowOf(screen).setCurrentFocus(window.findFocus());
        shown.push(screen);
        // Twenty steps, about 2 s, let a new screen finish its startup work before printing.
        settle(20);
        print();
        // Passing true follows anything the new screen started right away, without printing it
        // twice.
        next(true);
    }

    private void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // Advancing the paused main looper runs posted and delayed work, and the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private void print() {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        printToast();
    }

    private void printToast() {
        if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Resetting keeps the same toast from being printed again later.
        ShadowToast.reset();
    }

    private void collect(View view, int id, List<View> named) {
        if (view.getId() == id) named.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, named);
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return; // hidden or off screen
        // Only ids whose top byte is 0x7f, the app's own package, get a resource name; all others
        // print unnamed.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // A TextView with text prints that text, and other views fall back to their content
        // description; children are walked either way.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(name + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(name + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
