/*
 * Tests two player paths. Playing a YouTube link hands the link to another app through an
 * ACTION_VIEW intent, while the two video activities open only while a media is current. A
 * landscape screen is sized to fit a wide, small video.
 */
package lib.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lib.player.LinkOpener;
import lib.player.PlayerManager;
import lib.player.TestMedia;
import lib.player.TrackList;
import webplayer.db.Media;
import webplayer.utils.PlayUtil;

/** A YouTube link goes to LinkOpener's intent; the other video screens open on the current media. */
@RunWith(RobolectricTestRunner.class)
public class OtherPlayersTest {
    @Test
    public void youTubeLinkIsHandedOnAndTheVideoScreensOpenOnIt() throws Exception {
        Media media = new Media();
        media.setUri("https://www.youtube.com/watch?v=abc");
        media.setLink("https://www.youtube.com/watch?v=abc");
        media.setType("video/mp4");
        ((TrackList) PlayerManager.playlist).items = Arrays.asList(media);
        // The intent is started from work that has not finished when play returns, so the test
        // polls until an activity start is recorded.
        PlayUtil.INSTANCE.play(media);
        TestMedia.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
        assertTrue(PlayerManager.engine instanceof LinkOpener);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc", intent.getDataString());

        // With a current media the Exo activity stays open after create, start and resume.
        ExoVideoViewActivity exo = Robolectric.buildActivity(ExoVideoViewActivity.class).setup().get();
        assertFalse(exo.isFinishing());
        VideoViewActivity2 video = Robolectric.buildActivity(VideoViewActivity2.class).setup().get();
        assertNotNull(video.findViewById(R.id.videoSurface));

        TestMedia.stopPlayback();
        // Once playback is stopped there is no current media, and a newly built Exo activity
        // finishes at once.
        assertTrue(Robolectric.buildActivity(ExoVideoViewActivity.class).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void aWideLowResolutionVideoFillsTheLandscapeScreensWidth() {
        ResizeSurfaceView view = new ResizeSurfaceView(RuntimeEnvironment.getApplication());
        // The view gets LayoutParams for setVideoSize to write into; a view created outside a
        // layout has none.
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        // A 320x136 video is wider than the screen's aspect, so its width is set to the screen
        // width and its height is scaled to match: on an 800-pixel-wide screen that is (int) (800
        // * 136 / 320) = 340.
        view.setVideoSize(screen.widthPixels, screen.heightPixels, 320, 136);
        assertEquals(screen.widthPixels, view.getLayoutParams().width);
        assertEquals((int) (screen.widthPixels * 136f / 320f), view.getLayoutParams().height);
    }
}
