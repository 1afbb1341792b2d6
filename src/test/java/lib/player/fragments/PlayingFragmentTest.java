/*
 * Drives the player screen end to end under Robolectric. Each test starts from a fresh
 * MainActivity and a local server of test media, queues real tracks, and clicks the buttons of the
 * PlayingFragment dialog. It then waits on PlayerManager's static state. PlayerManager, its
 * playlist and its engine are static, so start() and stop() bracket every test to keep playback
 * and the server from outliving it. open() is the shared way in: it waits for the floating button,
 * clicks it and returns the dialog's view.
 */
package lib.player.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.mellania.QKSMS.feature.main.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lib.d.Served;
import lib.player.MediaPlayerInterface;
import lib.player.PlayerManager;
import lib.player.R;
import lib.player.TestMedia;
import lib.player.TrackList;
import webplayer.db.Media;
import webplayer.utils.PlayUtil;

/** The floating button opens PlayingFragment, whose buttons drive the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayingFragmentTest {
    private Served server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestMedia.registerDecoders();
        server = TestMedia.serve();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        // Playback is stopped before the server, so the player is not left reading from a server
        // that has already closed.
        TestMedia.stopPlayback();
        server.stop();
    }

    private static Media media(String url) {
        Media media = new Media();
        media.setUri(url);
        media.setType("audio/mpeg");
        // The title is the last path segment, so a url ending in /long.mp3 gives "long.mp3", which
        // the title assertion in the first test relies on.
        media.setTitle(url.substring(url.lastIndexOf('/') + 1));
        return media;
    }

    private View open() throws Exception {
        View fab = activity.findViewById(www.webplayer.R.id.button_fab);
        // The floating button may still be hidden right after play() starts, so the click waits
        // until it is visible.
        TestMedia.waitFor(() -> fab.getVisibility() == View.VISIBLE, 20);
        fab.performClick();
        TestMedia.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PlayingFragment") != null, 5);
        return activity.getSupportFragmentManager().findFragmentByTag("PlayingFragment").getView();
    }

    @Test
    public void buttonsPausePlaySeekSkipStepBackAndStreamThroughThePhone() throws Exception {
        Media first = media(server.url(TestMedia.LONG_MP3)), second = media(server.url(TestMedia.MP3));
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(first, second);
        PlayUtil.INSTANCE.play(first);
        // A positive duration shows the long file has been opened, so the seek and the position
        // checks below have a real timeline to work on.
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && first.duration() > 0, 20);
        View view = open();
        assertEquals("long.mp3", ((TextView) view.findViewById(R.id.text_title)).getText().toString());

        view.findViewById(R.id.button_pause).performClick();
        // Pause is checked at once, with no wait, so the state must change within the click;
        // resuming is waited for instead.
        assertEquals(PlayerManager.PlayerState.Paused, PlayerManager.state);
        view.findViewById(R.id.button_play).performClick();
        TestMedia.waitFor(PlayerManager::isPlaying, 10);

        PlayerManager.seek(0);
        // The position starts under 5 s, so the fast-forward click must carry it to 15 s or more,
        // and rewind must bring it back below 15 s.
        TestMedia.waitFor(() -> PlayerManager.getPosition() < 5000, 10);
        view.findViewById(R.id.button_ff).performClick();
        TestMedia.waitFor(() -> PlayerManager.getPosition() >= 15000, 10);
        view.findViewById(R.id.button_rew).performClick();
        TestMedia.waitFor(() -> PlayerManager.getPosition() < 15000, 10);

        view.findViewById(R.id.button_next).performClick();
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && PlayerManager.currentMedia == second, 10);
        view.findViewById(R.id.button_back).performClick();
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && PlayerManager.currentMedia == first, 10);

        // The current engine is kept to prove that the stream-to-phone button swaps it for another
        // one, after which playback must run past position 0.
        MediaPlayerInterface direct = PlayerManager.engine;
        view.findViewById(R.id.button_stream_phone).performClick();
        TestMedia.waitFor(() -> PlayerManager.engine != direct && PlayerManager.isPlaying() && PlayerManager.getPosition() > 0, 20);
        // The first track's play uri now holds the app's local server port, showing that the
        // stream is relayed through that server.
        assertTrue(first.getPlayUri().contains(":" + webplayer.core.Config.INSTANCE.getLOCALSERVER_PORT() + "/"));
    }

    @Test
    public void playWithNothingQueuedSaysSo() throws Exception {
        // The fragment is shown directly rather than through the floating button, and the queue is
        // empty, so the play button has nothing to start.
        PlayingFragment fragment = new PlayingFragment();
        fragment.show(activity.getSupportFragmentManager(), "PlayingFragment");
        TestMedia.waitFor(() -> fragment.getView() != null, 5);
        fragment.getView().findViewById(R.id.button_play).performClick();
        TestMedia.waitFor(() -> "nothing queued".equals(ShadowToast.getTextOfLatestToast()), 5);
    }
}
