/*
 * Robolectric tests of the text shayari screens: the language buttons, category lists, shayari
 * lists, the ViewSms pager and its actions, favourites, search, back on home, and the geometry of
 * the circular category list. Small helpers click a view and return or follow the intent that
 * click recorded. rows waits until an adapter view has children. shown finds the pager page that
 * lies at the current scroll position. Tests write SmsDatabase and default preferences directly to
 * set up state, and read them back to check results.
 */
package com.pelrovo.ishq_e_shayari;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelrovo.ishq_e_shayari.PictureTaps.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShayariTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new MainActivity and runs it through resume.
     */
    private static Activity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click started nothing, which the offline test relies on.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T tap(Activity a, int id, Class<T> type) {
        a.findViewById(id).performClick();
        return next(a, type);
    }

    /**
     * An absent lang_id reads as 0, and the tests expect 0 for MainActivity and ImageHome.
     */
    private static void goes(Activity a, int id, Class<?> to, int lang) {
        Intent intent = click(a, id);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        assertEquals(lang, intent.getIntExtra("lang_id", 0));
    }

    /**
     * Waits until the list has laid out at least one child. The caller's expected type is cast at
     * the use site, so a wrong type fails only there.
     */
    private static <T extends AdapterView<?>> T rows(Activity a, int id) throws Exception {
        T list = a.findViewById(id);
        assertTrue(Await.until(() -> list.getChildCount() > 0));
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The pager must have pages and a width before positions mean anything. The page whose left
     * edge equals scrollX is the one on screen; null comes back when no page lines up, for example
     * mid-scroll.
     */
    private static String shown(Activity view) throws Exception {
        ViewPager pager = view.findViewById(R.id.pager);
        assertTrue(Await.until(() -> pager.getChildCount() > 0 && pager.getWidth() > 0));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return text(page, R.id.sms_text);
        }
        return null;
    }

    /**
     * Reads every adapter item as a ListItem, not only the visible rows, and keeps their indexes
     * in adapter order.
     */
    private static int[] ids(AdapterView<?> list) {
        int[] ids = new int[list.getCount()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((ListItem) list.getItemAtPosition(i)).getIndex();
        return ids;
    }

    /**
     * Hinglish button, then the second category row, then the second shayari row; a later test
     * checks that this path favourites index 9.
     */
    private Activity openShayari9() throws Exception {
        Activity cats = tap(home(), R.id.engsms, SMSCatList.class);
        rows(cats, R.id.circularListView).getChildAt(1).performClick();
        Activity sms = next(cats, SMSList.class);
        AdapterView<?> list = rows(sms, R.id.listView);
        // The row position 1 is also passed as the item id.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return next(sms, ViewSms.class);
    }

    @Test
    public void hinglishBrowsesCategoriesOnTopThenNewestAndShayariNewestFirstMarkingNewOnes() throws Exception {
        // Seeds the stored last category and shayari before the list opens; the expected marks
        // below follow from these values and the bundled data.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_cat", 2).putInt("last_sms", 9).commit();
        Activity cats = tap(home(), R.id.engsms, SMSCatList.class);
        AdapterView<?> list = rows(cats, R.id.circularListView);
        String[] names = {"Pyaar", "Yaadein", "Judaai"};
        // Category marks use INVISIBLE, which keeps the space, while the shayari marks below use
        // GONE.
        int[] marks = {VISIBLE, VISIBLE, INVISIBLE};
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.cat_name));
            assertEquals(marks[i], list.getChildAt(i).findViewById(R.id.new_icon).getVisibility());
        }
        // A click on the name TextView inside the row, not on the row itself, must open the
        // category.
        list.getChildAt(1).findViewById(R.id.cat_name).performClick();
        Activity sms = next(cats, SMSList.class);
        AdapterView<?> shayari = rows(sms, R.id.listView);
        String[] starts = {"Yaad tumhari", "Purani tasveer", "Teri yaadon"};
        int[] newMarks = {VISIBLE, GONE, GONE};
        assertEquals(3, shayari.getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(text(shayari.getChildAt(i), R.id.sms_item).startsWith(starts[i]));
            assertEquals(newMarks[i], shayari.getChildAt(i).findViewById(R.id.new_icon).getVisibility());
        }
        shayari.performItemClick(shayari.getChildAt(1), 1, 1);
        Activity view = next(sms, ViewSms.class);
        assertEquals(2, ((ViewPager) view.findViewById(R.id.pager)).getAdapter().getCount());
        // The page on screen must carry exactly the text of the tapped row.
        assertEquals(text(shayari.getChildAt(1), R.id.sms_item), shown(view));
        goes(view, R.id.sms_menu, SMSCatList.class, 2);
    }

    @Test
    public void hindiButtonAndTabsSwitchLanguageGoHomeFavouritesOrPictures() throws Exception {
        // Each goes call consumes one recorded intent, so view, sms, cats and fav stay alive and
        // are each checked in turn.
        Activity cats = tap(home(), R.id.hndsms, SMSCatList.class);
        AdapterView<?> list = rows(cats, R.id.circularListView);
        assertEquals("मोहब्बत", text(list.getChildAt(0), R.id.cat_name));
        list.getChildAt(0).performClick();
        Activity sms = next(cats, SMSList.class);
        AdapterView<?> shayari = rows(sms, R.id.listView);
        assertTrue(text(shayari.getChildAt(0), R.id.sms_item).startsWith("चाँदनी"));
        shayari.performItemClick(shayari.getChildAt(0), 0, 0);
        Activity view = next(sms, ViewSms.class);
        goes(view, R.id.sms_menu, SMSCatList.class, 1);
        goes(view, R.id.home, MainActivity.class, 0);
        goes(view, R.id.picsms, ImageHome.class, 0);
        goes(sms, R.id.hnglish, SMSCatList.class, 1);
        goes(sms, R.id.hindi, SMSCatList.class, 2);
        goes(sms, R.id.picsms, ImageHome.class, 0);
        goes(cats, R.id.home, MainActivity.class, 0);
        // tap builds FavList, yet cats still records its own next click afterwards.
        Activity fav = tap(cats, R.id.fav, FavList.class);
        goes(cats, R.id.picsms, ImageHome.class, 0);
        goes(fav, R.id.hnglish, SMSCatList.class, 1);
        goes(fav, R.id.hindi, SMSCatList.class, 2);
        goes(fav, R.id.picsms, ImageHome.class, 0);
    }

    @Test
    public void viewSmsCopiesSharesSendsAndFavouritesTheShownShayari() throws Exception {
        Activity view = openShayari9();
        String text = shown(view);
        assertTrue(text.startsWith("Purani tasveer"));
        view.findViewById(R.id.copy).performClick();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent share = click(view, R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = click(view, R.id.sms);
        // The data is sms: with no number, and the text travels in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals(text, sms.getStringExtra("sms_body"));
        // This button starts a chooser, and its EXTRA_INTENT carries a fixed target package and
        // the text.
        Intent whatsapp = click(view, R.id.whatsapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        // The fb button opens FBActivity, which starts its own chooser-wrapped ACTION_SEND and is
        // already finishing once set up.
        Activity fb = tap(view, R.id.fb, FBActivity.class);
        Intent facebook = shadowOf(fb).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals(text, facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(fb.isFinishing());
        // With no active network, the next fb tap starts nothing and shows the no-connection toast
        // instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(click(view, R.id.fb));
        assertEquals("The device is not connected to internet", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.ad_fav).performClick();
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        // The second tap must not add a duplicate: the toast changes and the table keeps one
        // entry, index 9.
        view.findViewById(R.id.ad_fav).performClick();
        assertEquals("Already added to favourites", ShadowToast.getTextOfLatestToast());
        SmsDatabase db = new SmsDatabase(app);
        db.open();
        assertEquals(9, db.getFavourites().get(0).getIndex());
        assertEquals(1, db.getFavourites().size());
        db.close();
    }

    @Test
    public void favouritesShowExactlyTheFavouritesATapOpensOneALongPressRemovesIt() throws Exception {
        // Favourites 9 and 12 are written before FavList is built, and their rows show Roman and
        // Devanagari text.
        SmsDatabase db = new SmsDatabase(app);
        db.open();
        db.addToFavourites(9);
        db.addToFavourites(12);
        db.close();
        Activity fav = tap(home(), R.id.fav, FavList.class);
        AdapterView<?> list = rows(fav, R.id.listView);
        assertEquals(2, list.getCount());
        assertTrue(text(list.getChildAt(0), R.id.sms_item).startsWith("Purani tasveer"));
        String hindi = text(list.getChildAt(1), R.id.sms_item);
        assertTrue(hindi.startsWith("तुम मिले"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(hindi, shown(next(fav, ViewSms.class)));
        // The listener is called directly for position 0, which removes 9; the wait covers the
        // list reloading to one item and one child.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertTrue(Await.until(() -> list.getCount() == 1 && list.getChildCount() == 1));
        assertEquals(hindi, text(list.getChildAt(0), R.id.sms_item));
        db.open();
        assertEquals(12, db.getFavourites().get(0).getIndex());
        assertEquals(1, db.getFavourites().size());
        db.close();
    }

    @Test
    public void searchFindsShayariByTextOrByCategoryNameAndATapOpensTheResult() throws Exception {
        Activity search = tap(home(), R.id.search, SearchInfo.class);
        EditText box = search.findViewById(R.id.searchbox);
        // Makes the box the current focus, as it would be on a device after typing into it.
        shadowOf(search).setCurrentFocus(box);
        box.setText("chaand");
        search.findViewById(R.id.searchbutton).performClick();
        AdapterView<?> list = rows(search, R.id.listview);
        // The text chaand matches ids 2 and 10, in that order.
        assertEquals("[2, 10]", java.util.Arrays.toString(ids(list)));
        String tapped = text(list.getChildAt(1), R.id.item_id);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity view = next(search, ViewSms.class);
        assertEquals(tapped, shown(view));
        assertTrue(tapped.startsWith("Yaad tumhari"));
        // judaai matches by category name and gives 5, 6 and 7; ids reads the same list without
        // waiting, so the new results must be in place when the click returns.
        box.setText("judaai");
        search.findViewById(R.id.searchbutton).performClick();
        assertEquals("[5, 6, 7]", java.util.Arrays.toString(ids(list)));
    }

    @Test
    public void backOnTheHomeScreenOpensThanksAndClosesHome() {
        Activity home = home();
        // Back both finishes home and starts Thanks, which shows the thanks string.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        Activity thanks = next(home, Thanks.class);
        assertEquals(app.getString(R.string.thanks), text(thanks.getWindow().getDecorView(), R.id.thanks_text));
    }

    @Test
    public void matrixViewOffsetPeaksAtItsWidthToHeightShareOf300OnAPortraitScreen() {
        android.util.DisplayMetrics m = app.getResources().getDisplayMetrics();
        assertTrue(m.widthPixels < m.heightPixels);
        // The input is the screen height in dp. For example, 480 by 800 pixels expects 300 * 480 /
        // 800 = 180, within 0.01.
        assertEquals(300f * m.widthPixels / m.heightPixels, new MatrixView(app, null).getCurveOffset(m.heightPixels / m.density), 0.01);
    }

    @Test
    public void categoryRowsLieOnTheArcAndTheMiddleRowChangeIsHeardWithItsDirection() throws Exception {
        SmsDatabase db = new SmsDatabase(app);
        db.open();
        // Ten extra categories, ids 100 to 109, let the list scroll two rows and still keep more
        // than three children on screen.
        for (int i = 100; i < 110; i++) db.insertCategory(i, "C" + i, 1, 0, "none.png");
        db.close();
        Activity cats = tap(home(), R.id.engsms, SMSCatList.class);
        CircularListView list = rows(cats, R.id.circularListView);
        List<int[]> heard = new ArrayList<>();
        list.setCircularListViewListener((l, position, previous, direction) -> heard.add(new int[] {position, previous, direction}));
        // The expected radius is half the screen width, capped at 500.
        int radius = Math.min(500, cats.getWindowManager().getDefaultDisplay().getWidth() / 2);
        onArc(list, radius);
        int before = middle(list), row = list.getChildAt(0).getHeight();
        // Scrolling down two row heights brings a new row to the middle, and the listener must
        // fire exactly once with the new middle, the old middle and the Left ordinal.
        list.scrollListBy(2 * row);
        int after = middle(list);
        onArc(list, radius);
        assertEquals(1, heard.size());
        assertEquals("[" + after + ", " + before + ", " + SwipeDirection.Left.ordinal() + "]", java.util.Arrays.toString(heard.get(0)));
        // Scrolling back must report the reverse pair with Right; only the last heard entry is
        // checked.
        list.scrollListBy(-2 * row);
        assertEquals("[" + before + ", " + after + ", " + SwipeDirection.Right.ordinal() + "]", java.util.Arrays.toString(heard.get(heard.size() - 1)));
        // After setRadius and refresh, the rows must lie on the doubled arc.
        list.setRadius(2 * radius);
        list.refresh();
        onArc(list, 2 * radius);
    }

    /**
     * Returns the adapter position of the child whose top is at or above the midpoint and whose
     * bottom is below it, or -1 when none straddles it.
     */
    private static int middle(CircularListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getTop() <= list.getHeight() / 2 && row.getBottom() > list.getHeight() / 2) return list.getFirstVisiblePosition() + i;
        }
        return -1;
    }

    /**
     * Each row must lie on a circle of the given radius. x is radius minus translationX, and d is
     * the row's distance from the middle, capped at radius. x squared plus d squared must equal
     * radius squared, within radius. For radius 200 and a row 120 px from the middle, x is 160, so
     * translationX is 40.
     */
    private static void onArc(CircularListView list, int radius) {
        assertTrue(list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            double d = Math.min(radius, Math.abs((row.getTop() + row.getBottom()) / 2 - list.getHeight() / 2));
            double x = radius - row.getTranslationX();
            assertEquals(radius * radius, x * x + d * d, radius);
        }
    }
}
