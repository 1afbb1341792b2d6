/*
 * Tests the history of played items. The first test has the app record a played position, drops
 * the cached positions as a restart would, and opens the History screen. There the item shows its
 * green thumbnail and the saved position, and the clear action empties the list. The other two
 * tests check that saving a URL again updates its single row, and that a trim keeps the newest
 * rows.
 */
package webplayer.db;

import static lib.d.Served.shows;
import static lib.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mellania.QKSMS.feature.main.MainActivity;
import com.orm.query.Select;

import lib.d.Served;
import lib.player.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webplayer.adapters.ItemsAdapter;

/** History of played items, their positions kept across restarts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    @Test
    public void playedItemsAreListedWithThumbnailsResumeWhereTheyStoppedAndClear() throws Exception {
        // Served provides the clip on a local server, and the finally block stops it.
        Served served = new Served();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Media media = new Media();
            media.setUri(served.video("/clip.mp4", "video/mp4", Color.GREEN));
            media.setType("video/mp4");
            // Saving first gives the media the id that the history is checked against.
            media.save();
            media.position(42000);
            // What the player sends on each progress tick; the app keeps one every 15 s.
            PlayerManager.positionUpdates.onNext(media);
            // The position is written on another thread, so the test polls until the history has
            // the item.
            waitFor(() -> History.Companion.has(media.id()), 20);
            // A restart starts with no cached positions.
            History.Companion.setPositionsMap(null);

            activity.getNavigator().openHistory();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(www.webplayer.R.id.recycler_view);
            // The row's thumbnail loads asynchronously; the wait ends when there is one row and
            // its image is green, the colour the clip was made with.
            waitFor(() -> list.getChildCount() == 1
                    && shows((ImageView) list.getChildAt(0).findViewById(www.webplayer.R.id.image_thumbnail), Color.GREEN), 10);
            Media listed = ((ItemsAdapter) list.getAdapter()).getItems().get(0);
            assertEquals(media.id(), listed.id());
            // The position comes back as 42000 even though the cached map was dropped, so it was
            // read from storage.
            assertEquals(42000, listed.position());

            shadowOf(activity).clickMenuItem(www.webplayer.R.id.action_clear);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 0, 5);
            assertFalse(History.Companion.has(media.id()));
        } finally {
            served.stop();
        }
    }

    @Test
    public void anItemKeepsOneRowWithItsLatestPosition() {
        History.Companion.save("http://a/1.mp4", 1000);
        History.Companion.save("http://a/1.mp4", 2000);
        // Dropping the cached map makes getPositions() read the stored row, which holds the second
        // value.
        History.Companion.setPositionsMap(null);
        assertEquals(1, Select.from(History.class).count());
        assertEquals(Long.valueOf(2000), History.Companion.getPositions().get("http://a/1.mp4"));
    }

    @Test
    public void aTrimOfALongHistoryKeepsTheNewestItems() {
        for (int i = 0; i < 250; i++) History.Companion.save("http://a/" + i + ".mp4", 0);
        // The trim runs at random, about once in twenty calls.
        while (Select.from(History.class).count() > 102) History.Companion.maintain();
        // Row 249 was saved last and row 0 first, so the newest survives and the oldest is gone.
        assertTrue(History.Companion.has("http://a/249.mp4"));
        assertFalse(History.Companion.has("http://a/0.mp4"));
    }
}
