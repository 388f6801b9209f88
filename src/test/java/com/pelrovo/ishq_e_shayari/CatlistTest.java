/*
 * Exercises the category list reached from a home row's see-more button, checking its four rows
 * and where each tap leads. The list holds an e-card row and then three picture categories, and
 * every tap is checked through the extras or the position of the screen it opens.
 */
package com.pelrovo.ishq_e_shayari;

import static com.pelrovo.ishq_e_shayari.PictureTaps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CatlistTest {

    @Test
    public void ecardRowThenCategoriesOpenTheirScreens() throws Exception {
        ImageHome home = pictureHome();
        ((ListView) home.findViewById(R.id.listView)).getChildAt(1).findViewById(R.id.seemore).performClick();
        Catlist catlist = next(home, Catlist.class);
        ListView list = catlist.findViewById(R.id.listView);
        // There are four rows: the e-card row first, then three picture categories, each showing
        // its three highest-numbered pictures in descending order.
        assertEquals(4, list.getCount());
        assertRow(list, 0, "ECards", CARD + "en01.gif", CARD + "en02.gif", CARD + "en03.gif");
        assertRow(list, 1, "Love Pics", IMG + "104.jpg", IMG + "103.jpg", IMG + "102.jpg");
        assertRow(list, 2, "Good Night", IMG + "116.jpg", IMG + "115.jpg", IMG + "114.jpg");
        assertRow(list, 3, "Sad Pics", IMG + "107.jpg", IMG + "106.jpg", IMG + "105.jpg");

        list.getChildAt(0).findViewById(R.id.seemore).performClick();
        assertEquals(1, extra(next(catlist, ECardGrid.class), "lang_id"));
        // Tapping the third card (image3, en03.gif) must open the card pager on item 2, the same
        // index it had in the row.
        list.getChildAt(0).findViewById(R.id.image3).performClick();
        ViewEcards cards = next(catlist, ViewEcards.class);
        assertEquals(1, extra(cards, "lang_id"));
        assertEquals(2, cards.pager.getCurrentItem());
        list.getChildAt(2).findViewById(R.id.seemore).performClick();
        ImageGrid grid = next(catlist, ImageGrid.class);
        // The Good Night grid shows 114.jpg in cell 2, matching that row's third picture (116,
        // 115, 114).
        assertEquals(IMG + "114.jpg", showing(grid.gridView.getChildAt(2), R.id.image)[1]);
        View row = list.getChildAt(3);
        row.findViewById(R.id.image2).performClick();
        ImagePager pager = next(catlist, ImagePager.class);
        // The pager must open on the very picture that image2 showed in the Sad Pics row, so row
        // position and pager position agree.
        assertEquals(shown(row, R.id.image2), pager.images.get(pager.pager.getCurrentItem()).getImgPath());
    }
}
