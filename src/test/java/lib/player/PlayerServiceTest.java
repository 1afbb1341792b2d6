/*
 * Runs real playback of a two-item playlist, the 30-second mp3 and then the 3-second one. It
 * checks that PlayerService's notification, its media-button callback and its audio-focus listener
 * steer PlayerManager. Each test starts with the service created and the first item playing.
 * Buttons are pressed by inflating the notification's RemoteViews, clicking them and handing the
 * resulting media-button intent to onStartCommand by hand. State lives in PlayerManager's static
 * fields and is reset by stopping playback after each test.
 */
package lib.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;
import lib.d.Served;

/** The service's notification and media buttons drive the player in the background. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private Served server;
    private PlayerService service;
    private Media first, second;

    @Before
    public void play() throws Exception {
        TestMedia.registerDecoders();
        server = TestMedia.serve();
        first = PlayOnPhoneTest.media(server.url(TestMedia.LONG_MP3), "audio/mpeg");
        second = PlayOnPhoneTest.media(server.url(TestMedia.MP3), "audio/mpeg");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(first, second);
        // The service is created after the playlist is set and before play. The list order, first
        // then second, is what button_next steps along.
        service = Robolectric.buildService(PlayerService.class).create().get();
        PlayUtil.INSTANCE.play(first);
        TestMedia.waitFor(PlayerManager::isPlaying, 20);
    }

    @After
    public void stop() throws Exception {
        TestMedia.stopPlayback();
        server.stop();
    }

    /** Clicks a button of the notification's expanded view and hands the service the intent it sends. */
    private void click(int id) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // A throwaway parent: the inflated view only has to exist for its click handlers to fire.
        FrameLayout parent = new FrameLayout(service);
        View view = notification.bigContentView.apply(service, parent);
        view.findViewById(id).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records started services instead of running them. Intents other than the
        // media-button one are skipped, and the one found is delivered to the service directly.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            intent = shadowOf(app).getNextStartedService();
        service.onStartCommand(intent, 0, 1);
    }

    @Test
    public void notificationButtonsPausePlaySkipAndClose() throws Exception {
        TestMedia.waitFor(() -> shadowOf(service).getLastForegroundNotification() != null, 10);
        View compact = shadowOf(service).getLastForegroundNotification().contentView.apply(service, new FrameLayout(service));
        assertEquals("long.mp3", ((TextView) compact.findViewById(R.id.status_bar_track_name)).getText().toString());

        click(R.id.button_play);
        // The first click pauses at once, while resuming is asynchronous and has to be waited for.
        assertEquals(PlayerManager.PlayerState.Paused, PlayerManager.state);
        click(R.id.button_play);
        TestMedia.waitFor(PlayerManager::isPlaying, 10);
        click(R.id.button_next);
        // Next moves to the second playlist item and keeps playing.
        TestMedia.waitFor(() -> PlayerManager.isPlaying() && PlayerManager.currentMedia == second, 10);
        click(R.id.button_close);
        TestMedia.waitFor(() -> PlayerManager.state == PlayerManager.PlayerState.Stopped, 10);
        assertEquals(null, PlayerService.instance);
        // Closing releases the service's media session.
        assertNull(PlayerService.mediaSession);
    }

    private static Intent button(int keyCode, int repeat) {
        // Both times are 0; the repeat count is what tells a first key-down from a held key's
        // repeats.
        return new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat));
    }

    @Test
    public void mediaButtonTogglesOnItsFirstKeyDownOnlyInTheSessionAndTheService() throws Exception {
        MediaButtonCallback callback = new MediaButtonCallback();
        callback.onMediaButtonEvent(button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0));
        assertEquals(PlayerManager.PlayerState.Paused, PlayerManager.state);
        // A repeat count of 1 is ignored, so the state stays Paused.
        callback.onMediaButtonEvent(button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1));
        assertEquals(PlayerManager.PlayerState.Paused, PlayerManager.state);
        // The headset hook toggles like play/pause and resumes playback.
        callback.onMediaButtonEvent(button(KeyEvent.KEYCODE_HEADSETHOOK, 0));
        TestMedia.waitFor(PlayerManager::isPlaying, 10);
        // The same key event sent to the service
        service.onStartCommand(button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0), 0, 1);
        // The service path toggles too: one key event, one switch from playing to paused.
        assertEquals(PlayerManager.PlayerState.Paused, PlayerManager.state);
    }

    @Test
    public void audioFocusLossPausesTheEngineAndItsReturnResumesIt() throws Exception {
        // The listener comes from the last focus request that the shadow AudioManager recorded
        // during playback.
        AudioManager.OnAudioFocusChangeListener listener =
                shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        ExoMediaPlayer engine = (ExoMediaPlayer) PlayerManager.engine;
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // Focus changes act on the ExoPlayer's play-when-ready, which is polled here instead of
        // PlayerManager.state.
        TestMedia.waitFor(() -> !engine.exoPlayer.getPlayWhenReady(), 5);
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        TestMedia.waitFor(() -> engine.exoPlayer.getPlayWhenReady(), 5);
    }
}
