/*
 * Serves an image, a video and a two-level HLS playlist from Served, loads thumbnails into
 * laid-out ImageViews through AppUtil.loadItemThumbnail, and waits until each shows its colour.
 * The native graphics mode gives bitmaps real pixels for Served.shows to read. A second load
 * compares Served.hits before and after to show ThumbnailCache answers repeats with no request.
 * The other tests call ImageRequestQueue directly, with URLs that yield no frame and with a long
 * burst of requests.
 */
package lib.d;

import static lib.d.Served.shows;
import static lib.player.TestMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import webplayer.db.Media;
import webplayer.utils.AppUtil;

/** Thumbnails for an image, a video and an HLS playlist, kept in the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailsTest {
    private Served served;
    private Activity activity;

    @Before
    public void start() throws Exception {
        served = new Served();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        served.stop();
    }

    private ImageView thumbnail(String url, String type) {
        Media media = new Media();
        media.setUri(url);
        media.setType(type);
        ImageView view = new ImageView(activity);
        // The view is attached and sized 120x90 before loading, so it has dimensions when the
        // thumbnail arrives.
        activity.addContentView(view, new ViewGroup.LayoutParams(120, 90));
        view.measure(120, 90);
        view.layout(0, 0, 120, 90);
        AppUtil.INSTANCE.loadItemThumbnail(media, view);
        return view;
    }

    @Test
    public void imageVideoAndPlaylistGetThumbnailsAndTheCacheServesThemAgain() throws Exception {
        String image = served.put("/pic.png", "image/png", Served.png(Color.RED));
        String video = served.video("/clip.mp4", "video/mp4", Color.GREEN);
        // The master playlist's only variant leads to a media playlist whose first segment is the
        // blue video, so the playlist's thumbnail is blue.
        String live = served.put("/live/master.m3u8", "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n");
        served.put("/live/low/index.m3u8", "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.mp4\n#EXT-X-ENDLIST\n");
        served.video("/live/low/seg0.mp4", "video/mp4", Color.BLUE);

        ImageView forImage = thumbnail(image, "image/png");
        ImageView forVideo = thumbnail(video, "video/mp4");
        ImageView forLive = thumbnail(live, "application/x-mpegurl");
        waitFor(() -> shows(forImage, Color.RED) && shows(forVideo, Color.GREEN) && shows(forLive, Color.BLUE)
                && ThumbnailCache.INSTANCE.getCachedPath(video) != null && ThumbnailCache.INSTANCE.getCachedPath(live) != null, 10);

        // A snapshot of request counts per path; the repeat loads must leave it unchanged.
        String requests = served.hits.toString();
        ImageView videoAgain = thumbnail(video, "video/mp4");
        ImageView liveAgain = thumbnail(live, "application/x-mpegurl");
        waitFor(() -> shows(videoAgain, Color.GREEN) && shows(liveAgain, Color.BLUE), 10);
        assertEquals(requests, served.hits.toString());
    }

    @Test
    public void aUrlThatIsNoVideoOrAPlaylistWithNoTracksGetsNoFrameAndTheQueueGoesOn() throws Exception {
        // An HTML page and a playlist with no segments must both complete with a null result, and
        // the video queued after them must still get a frame.
        Task<Bitmap> page = ImageRequestQueue.request(served.put("/page.html", "text/html", "<html></html>"));
        Task<Bitmap> empty = ImageRequestQueue.request(served.put("/empty.m3u8", "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n"));
        Task<Bitmap> video = ImageRequestQueue.request(served.video("/next.mp4", "video/mp4", Color.GREEN));
        waitFor(video::isCompleted, 10);
        assertNull(page.getResult());
        assertNull(empty.getResult());
        assertNotNull(video.getResult());
    }

    @Test
    public void requestsMadeWhileTheQueueRunsAllComplete() throws Exception {
        List<Task<Bitmap>> files = new ArrayList<>();
        // A list scrolled through: requests keep coming while the queue completes earlier ones.
        for (int i = 0; i < 20000; i++) {
            files.add(ImageRequestQueue.request("content://media/" + i));
            if (i % 20 == 0) Thread.sleep(1);
        }
        waitFor(() -> files.stream().allMatch(Task::isCompleted), 10);
    }
}
