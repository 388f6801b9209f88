/*
 * Covers the e-card grid and card pager for English and Hindi cards, and how their share buttons
 * fetch or reuse the card's video. Sharing online downloads an .mp4 into the Media folder and
 * sends it. Sharing offline works only when that file already exists. A download cut off partway
 * must be neither sent nor left on disk.
 */
package com.pelrovo.ishq_e_shayari;

import static com.pelrovo.ishq_e_shayari.PictureTaps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ECardsTest {

    /**
     * Opens the Catlist from the given home row, optionally checks its e-card row (row 0) against
     * the label and three card paths given, then taps that row's see-more to reach the e-card
     * grid.
     */
    private static ECardGrid ecards(int row, String... ecardRow) throws Exception {
        ImageHome home = pictureHome();
        ((ListView) home.findViewById(R.id.listView)).getChildAt(row).findViewById(R.id.seemore).performClick();
        Catlist catlist = next(home, Catlist.class);
        ListView list = catlist.findViewById(R.id.listView);
        if (ecardRow.length > 0) assertRow(list, 0, ecardRow);
        list.getChildAt(0).findViewById(R.id.seemore).performClick();
        return next(catlist, ECardGrid.class);
    }

    @Test
    public void gridPagesFromTappedCardAndSharesItsVideoOnce() throws Exception {
        GridView grid = ecards(1).gridView;
        // The English e-card grid lists 21 cards.
        assertEquals(21, grid.getCount());
        assertEquals(CARD + "en05.gif", showing(grid.getChildAt(4), R.id.image)[1]);
        // Tapping the fifth cell (index 4, en05.gif) opens the pager on item 4 with all 21 cards.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        ViewEcards cards = next((ECardGrid) grid.getContext(), ViewEcards.class);
        assertEquals(4, cards.pager.getCurrentItem());
        assertEquals(21, cards.pager.getAdapter().getCount());

        online(true);
        cards.findViewById(R.id.share).performClick();
        Intent send = sent(cards);
        assertEquals("video/*", send.getType());
        File video = new File(folder("Media"), "en05.mp4");
        assertEquals(video, streamed(send));
        assertTrue(video.length() > 0);
        // The WhatsApp share is wrapped in EXTRA_INTENT and must stream the same file already
        // downloaded, so the video is fetched once.
        cards.findViewById(R.id.whatsapp).performClick();
        send = ((Intent) shadowOf(cards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(video, streamed(send));
    }

    @Test
    public void hindiCardsOfflineShareOnlyASavedVideo() throws Exception {
        // Home row 2 leads to the Hindi e-cards, labelled इकार्ड्स, with 16 cards.
        ECardGrid grid = ecards(2, "इकार्ड्स", CARD + "hi01.gif", CARD + "hi02.gif", CARD + "hi03.gif");
        assertEquals(16, grid.gridView.getCount());
        // The grid's fav button opens ImageGrid with cat_id -1, the same extra the home favpic
        // button sends.
        grid.findViewById(R.id.fav).performClick();
        assertEquals(-1, extra(next(grid, ImageGrid.class), "cat_id"));
        grid.gridView.performItemClick(grid.gridView.getChildAt(1), 1, 1);
        ViewEcards cards = next(grid, ViewEcards.class);
        assertEquals(16, cards.pager.getAdapter().getCount());
        // online(true) was never called in this test, so the Facebook share only shows the connect
        // toast and starts nothing.
        cards.findViewById(R.id.fb).performClick();
        assertEquals("Please connect to internet to share this file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cards).getNextStartedActivity());

        // A one-byte file at the video's path is enough for the offline share to go ahead, sending
        // that file as it is.
        File video = new File(folder("Media"), "hi02.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        cards.findViewById(R.id.fb).performClick();
        Intent send = sent(cards);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(video, streamed(send));
    }

    @Test
    public void aDownloadCutOffPartwayIsNeitherSharedNorKept() throws Exception {
        // A one-connection loopback server announces 100000 bytes, sends 6000, waits 300 ms, then
        // closes with SO_LINGER 0, which resets the connection mid-body.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[6000]);
                    Thread.sleep(300);
                    socket.setSoLinger(true, 0);
                } catch (Exception e) {
                }
            }).start();
            // Points the first e-card category's video URL at this server, so sharing card en01
            // downloads from it.
            UILApplication.categories.set(0, new CategoryItem(1, CARD + "en01.gif", "http://localhost:" + server.getLocalPort() + "/en01.mp4"));
            ViewEcards cards = Robolectric.buildActivity(ViewEcards.class, new Intent(RuntimeEnvironment.getApplication(), ViewEcards.class).putExtra("lang_id", 1)).setup().get();
            online(true);
            cards.findViewById(R.id.share).performClick();
            // The share must fail with its toast, start no activity, and leave no partial en01.mp4
            // behind.
            assertTrue(Await.until(() -> "Could not download this file".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(shadowOf(cards).getNextStartedActivity());
            assertFalse(new File(folder("Media"), "en01.mp4").exists());
        }
    }
}
