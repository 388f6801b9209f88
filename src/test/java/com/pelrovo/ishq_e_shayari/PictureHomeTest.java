/*
 * Checks the picture home screen: the three rows and the pictures they show, and where each
 * see-more, picture, gallery and favourites tap leads. It also checks that a failed fetch still
 * closes its progress dialog.
 */
package com.pelrovo.ishq_e_shayari;

import static com.pelrovo.ishq_e_shayari.PictureTaps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PictureHomeTest {

    @Test
    public void rowsShowFirstThreePicturesAndOpenTheirScreens() throws Exception {
        ImageHome home = pictureHome();
        ListView list = home.findViewById(R.id.listView);
        // The rows are Recommended, Hinglish and Hindi, each showing its three highest-numbered
        // pictures.
        assertRow(list, 0, "Recommended", IMG + "111.jpg", IMG + "110.jpg", IMG + "108.jpg");
        assertRow(list, 1, "Hinglish", IMG + "116.jpg", IMG + "115.jpg", IMG + "114.jpg");
        assertRow(list, 2, "Hindi", IMG + "113.jpg", IMG + "112.jpg", IMG + "111.jpg");

        // Row 0's see-more opens the 6 recommended pictures; row 2's opens Catlist with lang_id 2.
        list.getChildAt(0).findViewById(R.id.seemore).performClick();
        assertEquals(6, next(home, ImageGrid.class).gridView.getCount());
        list.getChildAt(2).findViewById(R.id.seemore).performClick();
        assertEquals(2, extra(next(home, Catlist.class), "lang_id"));
        // Each pair is {row, view}: one picture per row is tapped, and the pager must open on the
        // picture that view showed.
        for (int[] tap : new int[][] {{0, R.id.image3}, {1, R.id.image2}, {2, R.id.image1}}) {
            View row = list.getChildAt(tap[0]);
            row.findViewById(tap[1]).performClick();
            ImagePager pager = next(home, ImagePager.class);
            assertEquals(shown(row, tap[1]), pager.images.get(pager.pager.getCurrentItem()).getImgPath());
        }
        // gallery opens the saved list (cat_id -2) and favpic the favourites (cat_id -1).
        home.findViewById(R.id.gallery).performClick();
        assertEquals(-2, extra(next(home, ImageGrid.class), "cat_id"));
        home.findViewById(R.id.favpic).performClick();
        assertEquals(-1, extra(next(home, ImageGrid.class), "cat_id"));
    }

    @Test
    public void picturesOfALanguageRowFromTwoCategoriesOpenThemselves() throws Exception {
        ImageDatabase db = new ImageDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // One more picture, with paths numbered 121, is added; it then heads the Hinglish row and
        // pushes 114 out.
        db.insertImage(21, 1, IMG + "p121.jpg", IMG + "121.jpg", IMG + "u121.jpg", 121, 1);
        db.close();
        ImageHome home = pictureHome();
        ListView list = home.findViewById(R.id.listView);
        assertRow(list, 1, "Hinglish", IMG + "121.jpg", IMG + "116.jpg", IMG + "115.jpg");
        for (int id : new int[] {R.id.image1, R.id.image2, R.id.image3}) {
            list.getChildAt(1).findViewById(id).performClick();
            ImagePager pager = next(home, ImagePager.class);
            assertEquals(shown(list.getChildAt(1), id), pager.images.get(pager.pager.getCurrentItem()).getImgPath());
        }
    }

    @Test
    public void failedFetchClosesItsDialog() throws Exception {
        // Online, but every connection goes to a dead proxy, so the fetch fails; the progress
        // dialog must still close.
        online(true);
        CmsServer.unreachable(() -> {
            Robolectric.buildActivity(ImageHome.class).setup();
            assertTrue(Await.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        });
    }
}
