/*
 * Checks how ResolverFactory picks a resolver from a request url and its page url, and what each
 * resolver yields. The tests run against Pages and a ConfigServer on this machine. resolve()
 * collects every MediaItem a resolver emits within two seconds, while failure() discards the items
 * and reports only how the stream ends. Together they let the tests assert on both output and
 * error type.
 */
package lib.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.browser.BrowserContentManager;
import lib.media.MediaItem;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import video.api.VideoRequest;
import vimeo.ConfigServer;

/** The resolvers that the browser hands each request to, against servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ResolversTest {
    private Pages pages;

    @Before
    public void startServer() throws Exception {
        pages = new Pages();
    }

    @After
    public void stopServer() {
        pages.stop();
    }

    /** What the resolver chosen for a request on a page gives (a resolver left hanging gives what it had). */
    private List<MediaItem> resolve(String url, String page) {
        // The fallback to Observable.empty turns a hang into normal completion, keeping whatever
        // was emitted before the two seconds ran out.
        return ResolverFactory.INSTANCE.createResolver(url, page, null)
                .resolve(url, null, BrowserContentManager.INSTANCE.getMediaClass())
                .timeout(2, TimeUnit.SECONDS, Observable.empty())
                .toList().toBlocking().single();
    }

    /** How that resolver's stream ends: null when it completes, else its error (a TimeoutException when it hangs). */
    private Throwable failure(String url, String page) {
        // materialize turns the stream's end into a notification, so an error is returned rather
        // than thrown; a normal completion has no throwable and gives null.
        return ResolverFactory.INSTANCE.createResolver(url, page, null)
                .resolve(url, null, BrowserContentManager.INSTANCE.getMediaClass())
                .ignoreElements().timeout(2, TimeUnit.SECONDS).materialize()
                .toBlocking().first().getThrowable();
    }

    @Test
    public void resolverIsChosenByThePageThenByTheUrl() {
        ResolverFactory factory = ResolverFactory.INSTANCE;
        // The page url wins over the request url: an .mp4 request on a YouTube watch page and an
        // .m3u8 request on a Vimeo page go to those sites' resolvers.
        assertTrue(factory.createResolver("https://r.example/a.mp4", "https://www.youtube.com/watch?v=x", null) instanceof YoutubeResolver);
        assertTrue(factory.createResolver("https://r.example/a.m3u8", "https://vimeo.com/1", null) instanceof VimeoResolver);
        // With no special page, the extension in the url path picks the resolver even with a query
        // string; a url with neither extension falls back to RequestResolver.
        assertTrue(factory.createResolver("https://r.example/a.m3u8?t=1", "https://site.example/", null) instanceof HlsResolver);
        assertTrue(factory.createResolver("https://r.example/a.mp4?t=1", null, null) instanceof Mp4Resolver);
        assertTrue(factory.createResolver("https://r.example/stream", null, null) instanceof RequestResolver);
    }

    @Test
    public void masterPlaylistGivesTheAdaptiveItemAndOnePerVariant() {
        String high = pages.url("/hls/high/index.m3u8");
        // The first variant uri is relative and the second absolute; neither variant page exists
        // while resolving, so the variants are listed from the master alone.
        String master = pages.put("/hls/master.m3u8", "application/x-mpegurl", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\n" + high + "\n");
        List<MediaItem> items = resolve(master, null);
        assertEquals(3, items.size());
        // The first item is the master itself, followed by one item per variant in playlist order,
        // each described by its RESOLUTION.
        assertEquals(master, items.get(0).id());
        assertEquals("(m3u8 adaptive-stream)", items.get(0).description());
        // The relative variant is resolved against the master's directory, /hls/, giving
        // /hls/low/index.m3u8.
        assertEquals(pages.url("/hls/low/index.m3u8"), items.get(1).id());
        assertEquals("640x360", items.get(1).description());
        assertEquals(high, items.get(2).id());
        assertEquals("1280x720", items.get(2).description());

        String media = pages.put("/hls/low/index.m3u8", "application/vnd.apple.mpegurl",
                "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n");
        // A media playlist served as application/vnd.apple.mpegurl is still reported as
        // application/x-mpegurl.
        assertEquals("application/x-mpegurl", resolve(media, null).get(0).type());
        // A body that is not a playlist ends the stream with an IOException.
        assertTrue(failure(pages.put("/bad.m3u8", "application/x-mpegurl", "<html>no playlist</html>"), null) instanceof IOException);
    }

    @Test
    public void contentTypeDecidesWhetherAUrlIsMedia() {
        assertEquals("video/mp4", resolve(pages.put("/v", "video/mp4", "x"), null).get(0).type());
        assertEquals("audio/mpeg", resolve(pages.put("/a", "audio/mpeg", "x"), null).get(0).type());
        // HTML and FLV responses give no item, and an unreachable port gives none without failing
        // the test.
        assertEquals(0, resolve(pages.put("/page", "text/html", "<p>"), null).size());
        assertEquals(0, resolve(pages.put("/flv", "video/x-flv", "x"), null).size());
        assertEquals(0, resolve("http://127.0.0.1:1/unreachable", null).size());
    }

    @Test
    public void vimeoPageGivesOneItemPerQualityFromTheConfigServer() throws Exception {
        ConfigServer vimeo = new ConfigServer(0);
        vimeo.start();
        // VideoRequest.host is pointed at the local config server, so the Vimeo resolver sends its
        // requests there.
        VideoRequest.host = "http://127.0.0.1:" + vimeo.getListeningPort();
        ConfigServer.Video video = new ConfigServer.Video();
        video.title = "Clouds";
        // Each quality key becomes one item described by that key; the 720p item also carries the
        // 720p thumb.
        video.files.put("360p", pages.url("/clouds360.mp4"));
        video.files.put("720p", pages.url("/clouds720.mp4"));
        video.thumbs.put("720p", pages.url("/clouds.jpg"));
        vimeo.videos.put("76979871", video);
        try {
            Map<String, MediaItem> byQuality = new HashMap<>();
            for (MediaItem item : resolve("https://vimeo.com/76979871", "https://vimeo.com/76979871"))
                byQuality.put(item.description(), item);
            assertEquals(2, byQuality.size());
            assertEquals(pages.url("/clouds720.mp4"), byQuality.get("720p").id());
            assertEquals("Clouds", byQuality.get("720p").title());
            assertEquals(pages.url("/clouds.jpg"), byQuality.get("720p").thumbnail());
            assertEquals(pages.url("/clouds360.mp4"), byQuality.get("360p").id());
            // An id the config server does not know gives an IOException, and a video with no
            // title gives a JSONException.
            assertTrue(failure("https://vimeo.com/5", "https://vimeo.com/5") instanceof IOException);
            vimeo.videos.put("7", new ConfigServer.Video()); // no title
            assertTrue(failure("https://vimeo.com/7", "https://vimeo.com/7") instanceof JSONException);
        } finally {
            vimeo.stop();
        }
    }

    @Test
    public void youtubeWatchPageGivesItsStreamsThroughTheExtractor() {
        String hd = pages.url("/v22.mp4");
        String sd = pages.url("/v18.mp4");
        // The player response JSON sits inside a script, as on a watch page; itag 18 is the
        // 360-high stream and itag 22 the 720-high one.
        String watch = pages.put("/watch", "text/html", "<script>var ytInitialPlayerResponse = {\"streamingData\":{\"formats\":["
                + "{\"itag\":18,\"url\":\"" + sd + "\",\"mimeType\":\"video/mp4\",\"height\":360},"
                + "{\"itag\":22,\"url\":\"" + hd + "\",\"mimeType\":\"video/mp4\",\"height\":720}]}};</script>");
        List<MediaItem> items = resolve(watch + "?v=abc", "https://www.youtube.com/watch?v=abc");
        assertEquals(2, items.size());
        // Streams come out highest first, each described by its height as text.
        assertEquals(hd, items.get(0).id());
        assertEquals("720", items.get(0).description());
        assertEquals(sd, items.get(1).id());
        // A watch page with no player response ends normally rather than with an error.
        assertNull(failure(pages.put("/nostreams", "text/html", "<p>"), "https://www.youtube.com/watch?v=abc"));
    }
}
