/*
 * Covers ImageGrid in its saved, recommended and favourites modes, and the pager each grid opens.
 * The saved grid starts empty, and a picture saved from the pager then appears in it and is shared
 * from its own file. A favourite added in the pager is listed, opened, shown on the recommended
 * grid's fav tab, and deleted.
 */
package com.pelrovo.ishq_e_shayari;

import static com.pelrovo.ishq_e_shayari.PictureTaps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ImageGridTest {

    @Test
    public void savedRecommendedAndFavouritePicturesOpenThePager() throws Exception {
        ImageHome home = pictureHome();
        ListView rows = home.findViewById(R.id.listView);
        home.findViewById(R.id.gallery).performClick();
        // With nothing saved, the saved grid is empty and says so in a toast.
        assertEquals(0, next(home, ImageGrid.class).gridView.getCount());
        assertEquals("No files saved", ShadowToast.getTextOfLatestToast());

        rows.getChildAt(0).findViewById(R.id.seemore).performClick();
        ImageGrid recommended = next(home, ImageGrid.class);
        GridView grid = recommended.gridView;
        String[] pictures = new String[6];
        for (int i = 0; i < 6; i++) pictures[i] = showing(grid.getChildAt(i), R.id.image)[1];
        // The recommended grid shows six pictures in this fixed order; cell 4 (102.jpg) is then
        // opened.
        assertArrayEquals(new String[] {IMG + "111.jpg", IMG + "110.jpg", IMG + "108.jpg", IMG + "105.jpg", IMG + "102.jpg", IMG + "101.jpg"}, pictures);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        ImagePager pager = next(recommended, ImagePager.class);
        assertEquals(IMG + "102.jpg", pager.images.get(pager.pager.getCurrentItem()).getImgPath());

        // Row 1's first picture is 116.jpg (see PictureHomeTest); favouriting it makes it the
        // first favourite.
        rows.getChildAt(1).findViewById(R.id.image1).performClick();
        next(home, ImagePager.class).findViewById(R.id.adfav).performClick();
        home.findViewById(R.id.favpic).performClick();
        ImageGrid favourites = next(home, ImageGrid.class);
        View item = favourites.gridView.getChildAt(0);
        assertEquals(IMG + "116.jpg", showing(item, R.id.image)[1]);
        item.findViewById(R.id.image).performClick();
        ImagePager favourite = next(favourites, ImagePager.class);
        assertEquals(IMG + "116.jpg", shown(favourite.pager.getChildAt(0), R.id.image));
        // The recommended grid's fav tab switches it to favourites; the list refreshes only on
        // onResume, so that is called by hand.
        recommended.findViewById(R.id.fav).performClick();
        recommended.onResume(); // as when back from a picture opened on that tab
        assertEquals(IMG + "116.jpg", recommended.images.get(0).getImgPath());
        // Each favourite cell has a visible delete button; deletion empties the grid
        // asynchronously, hence the wait.
        assertEquals(View.VISIBLE, item.findViewById(R.id.delete).getVisibility());
        item.findViewById(R.id.delete).performClick();
        assertTrue(Await.until(() -> favourites.gridView.getChildCount() == 0));
        favourites.findViewById(R.id.fav).performClick();
        assertEquals(0, favourites.images.size());
    }

    @Test
    public void savedPictureIsListedAndSharedAsItIs() throws Exception {
        ImageHome home = pictureHome();
        ((ListView) home.findViewById(R.id.listView)).getChildAt(2).findViewById(R.id.image1).performClick();
        ImagePager pager = next(home, ImagePager.class);
        ImagePagerTest.save(pager, "kept");
        File kept = new File(folder("Images"), "kept.jpg");
        home.findViewById(R.id.gallery).performClick();
        ImageGrid saved = next(home, ImageGrid.class);
        assertEquals(1, saved.gridView.getCount());
        assertEquals("file://" + kept, shown(saved.gridView.getChildAt(0), R.id.image));
        saved.gridView.performItemClick(saved.gridView.getChildAt(0), 0, 0);
        ImagePager shown = next(saved, ImagePager.class);
        // Sharing a saved picture sends the saved file itself, so no Temp folder is created.
        shown.findViewById(R.id.share).performClick();
        assertEquals(kept, streamed(sent(shown)));
        assertFalse(folder("Temp").exists());
    }
}
