/*
 * Checks the rules the playing code rests on by setting static state directly. PlayerFactory is
 * handed items that differ in link, host, MIME type, position and speed. PlayerManager's playlist
 * and current item are set by hand before stepping. playAsync and the ExoMediaPlayer constructor
 * run against media served on this machine while TestMedia.waitFor pumps the main looper. Cast
 * connections are dropped before every test, so no device left connected by another test takes the
 * playback.
 */
package lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bolts.Task;
import lib.d.Served;
import lib.player.casting.CastConnector;
import lib.player.engine.HeaderPlaybackEngine;
import lib.server.ProxyServer;
import webplayer.db.Media;

/** The rules the playing jobs rest on: engine choice, playlist steps, completion, the play task. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Before
    public void playOnThePhone() {
        CastConnector.disconnectAll();
    }

    /**
     * Position and duration are in milliseconds, the unit the completion and time-left cases below
     * work in.
     */
    private static Media media(String uri, String type, long position, long duration) {
        Media media = PlayOnPhoneTest.media(uri, type);
        media.position(position);
        media.duration(duration);
        return media;
    }

    @Test
    public void factoryPicksTheEngineByLinkIdTypeAndSpeed() throws Exception {
        PlayerSettings settings = new PlayerSettings();
        Media youTube = media("http://a/v.mp4", "video/mp4", 0, 0);
        youTube.setLink("https://www.youtube.com/watch?v=abc");
        // The link outweighs the item's own mp4 URI and type.
        assertTrue(PlayerFactory.create(youTube, settings) instanceof LinkOpener);
        assertTrue(PlayerFactory.create(media("http://gutenberg.org/1.epub", "application/epub+zip", 0, 0), settings) instanceof TtsPlayer);
        // assertSame on the class, so a subclass of ExoMediaPlayer would not pass here.
        assertSame(ExoMediaPlayer.class, PlayerFactory.create(media("http://a/a.mp3", "audio/mpeg", 0, 0), settings).getClass());

        settings.speed = 1.5f;
        assertSame(ExoMediaPlayer.class, PlayerFactory.create(media("http://a/v.mp4", "video/mp4", 0, 0), settings).getClass());
        // 2 s left is not more than speed + 1
        assertSame(ExoMediaPlayer.class, PlayerFactory.create(media("http://a/a.mp3", "audio/mpeg", 8000, 10000), settings).getClass());
        // 10000 - 6000 leaves 4 s, which is more than 1.5 + 1 = 2.5, so this item gets the
        // HeaderPlaybackEngine.
        MediaPlayerInterface engine = PlayerFactory.create(media("http://a/a.mp3", "audio/mpeg", 6000, 10000), settings);
        assertTrue(engine instanceof HeaderPlaybackEngine);
        // The speed is set before the engine's player exists; the wait pumps the main looper until
        // the player is built and checks that the 1.5 was carried over.
        engine.setSpeed(1.5f);
        TestMedia.waitFor(() -> ((ExoMediaPlayer) engine).exoPlayer != null
                && ((ExoMediaPlayer) engine).exoPlayer.getPlaybackParameters().speed == 1.5f, 5);
        engine.release();
    }

    @Test
    public void stepsWrapAroundThePlaylistAndCompletionIsWithin30sOfTheEnd() {
        Media a = media("http://a/1.mp3", "audio/mpeg", 575000, 600000), b = media("http://a/2.mp3", "audio/mpeg", 0, 0),
                c = media("http://a/3.mp3", "audio/mpeg", 569000, 600000);
        TrackList list = new TrackList();
        list.items = Arrays.asList(a, b, c);
        PlayerManager.playlist = list;
        PlayerManager.currentMedia = null;
        list.position = 2;
        // From the last index, 2, moveNext wraps to 0, and movePrev then wraps back to 2.
        PlayerManager.moveNext();
        assertSame(a, PlayerManager.getCurrentMedia());
        PlayerManager.movePrev();
        assertSame(c, PlayerManager.getCurrentMedia());
        // A fresh Media with the same URI is found at 1, so indexOf does not match by object
        // identity.
        assertEquals(1, PlayerManager.indexOf(media("http://a/2.mp3", "audio/mpeg", 0, 0)));

        // a has 600000 - 575000 = 25 s left, within 30 s, so it is complete; c has 31 s left and b
        // has no duration, so neither of them is.
        assertTrue(PlayerManager.isMediaComplete(a));
        assertFalse(PlayerManager.isMediaComplete(b));
        assertFalse(PlayerManager.isMediaComplete(c));
    }

    @Test
    public void playTaskCompletesOnceThePlayCommandHasRun() throws Exception {
        TestMedia.registerDecoders();
        Served server = TestMedia.serve();
        try {
            Task<Boolean> task = PlayerManager.playAsync(media(server.url(TestMedia.MP3), "audio/mpeg", 0, 0));
            TestMedia.waitFor(task::isCompleted, 10);
            assertTrue(task.getResult());
            assertTrue(PlayerManager.engine instanceof ExoMediaPlayer);
        } finally {
            // Stopped in finally so that PlayerManager's static state and the running server do
            // not carry into the next test.
            TestMedia.stopPlayback();
            server.stop();
        }
    }

    @Test
    public void anItemWithoutHeadersDropsThePreviousItemsHeaders() {
        Media secret = media("http://a/1.mp4", "video/mp4", 0, 0);
        secret.headers(Collections.singletonMap("Authorization", "Basic c2VjcmV0"));
        HttpStreamStarter.setHeaders(secret.headers());
        HttpStreamStarter.setHeaders(media("http://a/2.mp4", "video/mp4", 0, 0).headers());
        // The earlier Authorization header must not outlive an item that has none.
        assertNull(ProxyServer.headers);
    }

    @Test
    public void anEngineBuiltOffThePlayersThreadTakesVolumeAndPlayStateBeforeItsPlayerExists() throws Exception {
        // The player is built on the main looper, which this test thread holds still meanwhile.
        ExoMediaPlayer[] engine = new ExoMediaPlayer[1];
        Task<Boolean> task = Task.callInBackground(() -> {
            engine[0] = new ExoMediaPlayer();
            engine[0].setVolume(0.5f, 0.5f);
            return engine[0].isPlayWhenReady();
        });
        task.waitForCompletion();
        // Neither call made before the player exists may throw. Play-when-ready reads false, and
        // the 0.5 volume is applied once waitFor lets the main looper build the player.
        assertFalse(task.isFaulted());
        assertFalse(task.getResult());
        TestMedia.waitFor(() -> engine[0].exoPlayer != null, 5);
        assertEquals(0.5f, engine[0].exoPlayer.getVolume(), 0f);
        engine[0].release();
    }

    @Test
    public void durationsShowMinutesAndSecondsAndHoursFromOneHour() {
        // 65000 ms is 1 min 5 s; 3725000 ms is 3725 s = 1 h 2 min 5 s, which adds the hour field.
        assertEquals("01:05", Utils.formatDuration(65000));
        assertEquals("01:02:05", Utils.formatDuration(3725000));
    }
}
