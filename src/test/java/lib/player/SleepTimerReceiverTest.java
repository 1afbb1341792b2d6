/*
 * Plays the 30-second mp3, starts a two-tick sleep timer and sends ACTION_TIME_TICK broadcasts by
 * hand, reading each remaining count from countdownSubject. The subscription is made before
 * startTimer so that every count is caught. Broadcasts are delivered on the main looper, so the
 * looper is run after each send.
 */
package lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;
import lib.d.Served;

/** The sleep timer counts down on the clock tick and stops playback at zero. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerReceiverTest {
    private Served server;

    @After
    public void stop() throws Exception {
        TestMedia.stopPlayback();
        server.stop();
    }

    @Test
    public void countsDownOnEachTickAndStopsPlaybackAtZero() throws Exception {
        TestMedia.registerDecoders();
        server = TestMedia.serve();
        Media media = PlayOnPhoneTest.media(server.url(TestMedia.LONG_MP3), "audio/mpeg");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(media);
        PlayUtil.INSTANCE.play(media);
        TestMedia.waitFor(PlayerManager::isPlaying, 20);
        List<Integer> counts = new ArrayList<>();
        SleepTimerReceiver.countdownSubject.subscribe(counts::add);

        SleepTimerReceiver.startTimer(2);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // 2 minus one tick leaves 1, and playback goes on.
        assertEquals(Arrays.asList(1), counts);
        assertTrue(PlayerManager.isPlaying());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Stopping is asynchronous, so the state is polled.
        TestMedia.waitFor(() -> PlayerManager.state == PlayerManager.PlayerState.Stopped, 10);
        // At zero, playback stops and the receiver is unregistered, so nothing is left listening
        // for clock ticks.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
    }
}
