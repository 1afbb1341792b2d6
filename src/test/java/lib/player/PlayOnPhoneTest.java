/*
 * Plays media on the phone through PlayUtil.play, with decoders registered and a TestMedia server
 * started before each test, and playback stopped and the server shut after. The first test sets a
 * two-item playlist, checks that ExoMediaPlayer and ExoPlayerViewActivity share one player, and
 * waits for both completions and a saved position. The second lists two items in FoundFragment,
 * plays one from its row and moves on with requestNext. The third plays a missing URL and expects
 * two errors and the local-server flag.
 */
package lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.mellania.QKSMS.feature.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lib.d.Served;
import lib.browser.BrowserContentManager;
import lib.media.MediaItem;
import lib.videoview.ExoPlayerViewActivity;
import webplayer.db.History;
import webplayer.db.Media;
import webplayer.fragments.FoundFragment;
import webplayer.utils.PlayUtil;

/** Found items played on the phone through PlayUtil.play. */
@RunWith(RobolectricTestRunner.class)
public class PlayOnPhoneTest {
    private Served server;

    @Before
    public void serve() throws Exception {
        TestMedia.registerDecoders();
        server = TestMedia.serve();
    }

    @After
    public void stop() throws Exception {
        TestMedia.stopPlayback();
        server.stop();
    }

    static Media media(String url, String type) {
        Media media = new Media();
        media.setUri(url);
        media.setType(type);
        // The title is the last path segment, query included: a URL ending in /a.mp4?next gives
        // "a.mp4?next".
        media.setTitle(url.substring(url.lastIndexOf('/') + 1));
        return media;
    }

    @Test
    public void videoPlaysInItsActivityThenTheNextItemAndThePositionReachesHistory() throws Exception {
        Media video = media(server.url(TestMedia.MP4), "video/mp4");
        // The next item is a video too: under Robolectric an audio track's position runs ahead of the
        // progress ticks, so its duration may never be polled.
        Media next = media(server.url(TestMedia.MP4) + "?next", "video/mp4");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(video, next);

        List<MediaItem> completed = new ArrayList<>();
        PlayerManager.completionEvents.subscribe(completed::add);

        PlayUtil.INSTANCE.play(video);
        // A position above zero shows playback has really started, not just been requested.
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && video.position() > 0, 20);
        assertTrue(PlayerManager.engine instanceof ExoMediaPlayer);
        // Robolectric records the started intent instead of launching it; the test builds the
        // activity from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExoPlayerViewActivity.class.getName(), started.getComponent().getClassName());

        ExoPlayerViewActivity activity = Robolectric.buildActivity(ExoPlayerViewActivity.class, started).setup().get();
        assertSame(((ExoMediaPlayer) PlayerManager.engine).exoPlayer,
                ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer());
        // On a phone the screen opens before the item is prepared: the prepared event then finds
        // the screen on the same player, which must go on playing.
        PlayerManager.preparedEvents.onNext(video);
        shadowOf(Looper.getMainLooper()).idle();

        TestMedia.waitFor(() -> completed.size() == 2, 30);
        // Completions must arrive in playlist order.
        assertEquals(Arrays.asList(video, next), completed);
        // History keeps the item that was playing when the 15 s sample fell.
        TestMedia.waitFor(() -> History.Companion.getPositions().containsKey(next.id())
                || History.Companion.getPositions().containsKey(video.id()), 30);
    }

    @Test
    public void aFoundItemPlaysFromTheFoundListAndNextPlaysTheNextFoundItem() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Media first = media(server.url(TestMedia.LONG_MP3), "audio/mpeg");
        Media second = media(server.url(TestMedia.MP3), "audio/mpeg");
        // Added in reverse: row 0 is the later addition, first, and requestNext then reaches
        // second.
        BrowserContentManager.INSTANCE.addItem(second, null, "second", false);
        BrowserContentManager.INSTANCE.addItem(first, null, "first", false);
        FoundFragment.Companion.show(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().getSupportFragmentManager().findFragmentByTag("FoundFragment").getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getChildAt(0).findViewById(R.id.button_play).performClick();
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && PlayerManager.currentMedia == first, 20);
        PlayerManager.requestNext();
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && PlayerManager.currentMedia == second, 20);
        // Destroys the activity this test built itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void aFailingUrlGivesTheErrorEventAndOneRetryThroughTheLocalServer() throws Exception {
        Media missing = media(server.url("/missing.mp4"), "video/mp4");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(missing);
        List<PlayerBase.PlayerError> errors = new ArrayList<>();
        PlayerManager.errorEvents.subscribe(errors::add);

        PlayUtil.INSTANCE.play(missing);
        TestMedia.waitFor(() -> errors.size() == 2, 30);
        // Both errors, before and after the retry through the local server, carry the same item,
        // which now has useLocalServer set.
        assertSame(missing, errors.get(0).media);
        assertSame(missing, errors.get(1).media);
        assertTrue(missing.useLocalServer());
    }
}
