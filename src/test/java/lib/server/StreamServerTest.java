package lib.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.sun.net.httpserver.HttpServer;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.player.MediaPreparer;
import lib.util.UrlUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import webplayer.db.Media;
import webplayer.utils.PlayUtil;

@RunWith(RobolectricTestRunner.class)
public class StreamServerTest {

    /**
     * One client serves every request, and get() runs each call synchronously on the test thread,
     * so a response is complete before its assertions run.
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Bodies of the fake host, keyed by URI path only, so a request for /hls/seg1.ts?a=1&b=2 is
     * answered from the /hls/seg1.ts entry.
     */
    private final Map<String, byte[]> remoteFiles = new HashMap<>();
    /**
     * The HttpServer's own thread writes this list while the test thread reads it, hence a
     * copy-on-write list; each entry is a request URI with its query.
     */
    private final List<String> remoteRequests = new CopyOnWriteArrayList<>();
    /**
     * setUp fills byte i with (byte) (i * 7), so byte 100 holds (byte) 700 = -68; a slice taken
     * from the wrong offset then differs from the expected one.
     */
    private final byte[] data = new byte[1000];
    private HttpServer remote;

    @Before
    public void setUp() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);

        // the media server on this machine that /url and /live fetch from
        remote = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 above gives a free ephemeral port, which remoteUrl() reads back; this handler
        // answers every path from remoteFiles.
        remote.createContext("/", ex -> {
            remoteRequests.add(ex.getRequestURI().toString());
            byte[] body = remoteFiles.get(ex.getRequestURI().getPath());
            String range = ex.getRequestHeaders().getFirst("Range");
            int status = 200;
            // Paths under /whole/ ignore Range and answer 200 with the whole body, like a host
            // without range support.
            if (range != null && !ex.getRequestURI().getPath().startsWith("/whole/")) {
                // Takes a closed range only: "bytes=100-199" gives from 100 and to 199,
                // Content-Range "bytes 100-199/1000", a 100-byte body and status 206.
                String[] r = range.substring("bytes=".length()).split("-");
                int from = Integer.parseInt(r[0]), to = Integer.parseInt(r[1]);
                ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                body = Arrays.copyOfRange(body, from, to + 1);
                status = 206;
            }
            ex.getResponseHeaders().add("Content-Type", ex.getRequestURI().getPath().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t");
            // For /chunked/ paths a length of 0 makes HttpServer use chunked transfer encoding, so
            // the reply has no Content-Length.
            ex.sendResponseHeaders(status, ex.getRequestURI().getPath().startsWith("/chunked/") ? 0 : body.length);
            ex.getResponseBody().write(body);
            // Closing finishes the exchange, which for a chunked reply also writes the final empty
            // chunk.
            ex.close();
        });
        remote.start();
    }

    @After
    public void tearDown() {
        remote.stop(0);
        // StreamServer.server is static, so a server started by one test would otherwise still be
        // running in the next.
        if (StreamServer.server != null) StreamServer.server.stop();
    }

    private String remoteUrl(String path) {
        return "http://127.0.0.1:" + remote.getAddress().getPort() + path;
    }

    /**
     * Range is sent only when given; null asks for the whole resource.
     */
    private Response get(String url, String range) throws Exception {
        Request.Builder builder = new Request.Builder().url(url);
        if (range != null) builder.header("Range", range);
        return http.newCall(builder.build()).execute();
    }

    /**
     * A remote media on the fake host, flagged to use the local server, so that applyMedia gives
     * it a play URI on the app's own server, as the tests below assert.
     */
    private Media remoteMedia(String path) {
        Media media = new Media();
        media.setUri(remoteUrl(path));
        media.setUseLocalServer(true);
        return media;
    }

    @Test
    public void fileRouteServesBytesAndRanges() throws Exception {
        // The shadowed MimeTypeMap has no mp4 entry until one is added here, and the video/mp4
        // Content-Type asserted below relies on it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // The space in the name has to survive the path= query of the play URL.
        File file = new File(Environment.getExternalStorageDirectory(), "clip two.mp4");
        Files.write(file.toPath(), data);
        Media media = PlayUtil.INSTANCE.createMedia(file);
        media.setUseLocalServer(true);
        PlayUtil.INSTANCE.startLocalServer(media);
        String url = media.getPlayUri();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StreamServer.port + "/file?path="));

        Response full = get(url, null);
        assertEquals(200, full.code());
        assertEquals("video/mp4", full.header("Content-Type"));
        // The whole-file reply has a fixed length rather than chunked transfer.
        assertNull(full.header("Transfer-Encoding"));
        assertArrayEquals(data, full.body().bytes());

        Response part = get(url, "bytes=100-199");
        assertEquals(206, part.code());
        assertEquals("bytes 100-199/1000", part.header("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 200), part.body().bytes());

        // An open range is resolved against the file length: bytes=900- becomes 900-999 of 1000,
        // the last 100 bytes.
        Response tail = get(url, "bytes=900-");
        assertEquals("bytes 900-999/1000", tail.header("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 900, 1000), tail.body().bytes());

        // A range starting past the end (2000 of 1000 bytes) gives 416 with an empty body.
        Response none = get(url, "bytes=2000-");
        assertEquals(416, none.code());
        assertEquals(0, none.body().bytes().length);
    }

    @Test
    public void missingFileOrBadPathGivesErrorStatus() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // A media for a missing file still brings the server up, and getLocalServerPath() then
        // gives its origin.
        PlayUtil.INSTANCE.startLocalServer(PlayUtil.INSTANCE.createMedia(new File(storage, "gone.mp4")));
        String origin = PlayUtil.INSTANCE.getLocalServerPath();
        // An absent file in shared storage gives 500, while an existing file outside it gives 403
        // below.
        assertEquals(500, get(origin + "/file?path=" + storage + "/gone.mp4", null).code());
        // a file of the app's own, outside shared storage, is not served
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own.txt");
        Files.write(own.toPath(), data);
        assertEquals(403, get(origin + "/file?path=" + Uri.encode(own.getPath()), null).code());
        // A request with no path parameter gives 500, and so does a /live path that is not a URL.
        assertEquals(500, get(origin + "/file", null).code());
        assertEquals(500, get(origin + "/live?path=nowhere", null).code());
    }

    @Test
    public void urlRouteProxiesRemoteRange() throws Exception {
        remoteFiles.put("/movie.mp4", data);
        Media media = remoteMedia("/movie.mp4");
        MediaPreparer.INSTANCE.applyMedia(media);

        // The range is passed on to the fake host, which honours it, and its 206 status and
        // Content-Range arrive unchanged.
        Response part = get(media.getPlayUri(), "bytes=100-199");
        assertEquals(206, part.code());
        assertEquals("bytes 100-199/1000", part.header("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 200), part.body().bytes());

        // a server that ignores the range sends the whole file
        remoteFiles.put("/whole/movie.mp4", data);
        Media whole = remoteMedia("/whole/movie.mp4");
        MediaPreparer.INSTANCE.applyMedia(whole);
        // The fake host answers this path with 200 and all 1000 bytes, yet the reply still has
        // Content-Range 100-199 and only those 100 bytes, so the local server cuts the range out
        // itself.
        Response same = get(whole.getPlayUri(), "bytes=100-199");
        assertEquals("bytes 100-199/1000", same.header("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 200), same.body().bytes());
    }

    @Test
    public void liveRouteOfTheProxyPassesOnAReplyWithoutLength() throws Exception {
        remoteFiles.put("/chunked/live.ts", data);
        // A ProxyServer of its own, started with NanoHTTPD's default read timeout and not as a
        // daemon; the finally block stops it so that later tests do not find it running.
        ProxyServer proxy = new ProxyServer();
        proxy.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        try {
            Response live = get(PlayUtil.INSTANCE.getLocalServerPath() + "/live?path=" + Uri.encode(remoteUrl("/chunked/live.ts")), null);
            assertEquals(200, live.code());
            // The whole body arrives although the fake host sent no Content-Length.
            assertArrayEquals(data, live.body().bytes());
        } finally {
            proxy.stop();
        }
    }

    @Test
    public void originWithPortHasTheDefaultPortWhenTheUrlHasNone() {
        // A URL without a port gets the http default of 80 appended to its origin.
        assertEquals("http://media.test:80", UrlUtils.getOriginWithPort("http://media.test/live/index.m3u8"));
    }

    /** Each segment is encrypted with its media sequence number as IV, as a playlist without IV says. */
    private void playEncryptedPlaylist(String name, String keyUri, String keyPath) throws Exception {
        // A 16-byte AES-128 key built from the name: "relative" gives "relative01234567". Each
        // call therefore has a different key, so a key kept from the first call would not decrypt
        // the second.
        byte[] key = (name + "0123456789abcdef").substring(0, 16).getBytes();
        String host = "127.0.0.1:" + remote.getAddress().getPort();
        // Four ways to name /hls/segN.ts on the fake host: relative to the playlist, root-relative
        // with a query, absolute, and scheme-relative.
        String[] segments = {"seg0.ts", "/hls/seg1.ts?a=1&b=2", "http://" + host + "/hls/seg2.ts", "//" + host + "/hls/seg3.ts"};
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:7\n#EXT-X-KEY:METHOD=AES-128,URI=\"" + keyUri + "\"\n");
        for (int i = 0; i < segments.length; i++) {
            byte[] iv = new byte[16];
            // The media sequence number, 7 + i, is written big-endian into the 16-byte IV and fits
            // in the last byte, so seg2 gets fifteen zero bytes followed by 9.
            iv[15] = (byte) (7 + i);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            playlist.append("#EXTINF:10.0,\n").append(segments[i]).append('\n');
            // The segment is stored without its query, and PKCS5 padding turns the 1000 plain
            // bytes into 1008 encrypted ones.
            remoteFiles.put("/hls/seg" + i + ".ts", cipher.doFinal(data));
        }
        remoteFiles.put("/hls/" + name + ".m3u8", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes());
        // The relative URI "key.bin" resolves against the playlist's /hls/ folder, so the key is
        // stored at /hls/key.bin for that call.
        remoteFiles.put(keyPath, key);
        // Cleared so that the key-fetch count at the end covers only this call.
        remoteRequests.clear();
        Media media = remoteMedia("/hls/" + name + ".m3u8");
        MediaPreparer.INSTANCE.applyMedia(media);

        String rewritten = get(media.getPlayUri(), null).body().string();
        // The key line is gone, since the rewritten playlist points at segments that are served
        // already decrypted.
        assertFalse(rewritten, rewritten.contains("#EXT-X-KEY"));
        int served = 0;
        for (String line : rewritten.split("\n")) {
            if (line.startsWith("#") || line.isEmpty()) continue;
            String query = served == 1 ? "?a=1&b=2" : "";
            // Whatever its form in the playlist, each segment line becomes /live with its absolute
            // URL, query included, encoded as path and &decode=0 appended; served counts the lines
            // in order.
            assertEquals(PlayUtil.INSTANCE.getLocalServerPath() + "/live?path=" + Uri.encode(remoteUrl("/hls/seg" + served + ".ts" + query)) + "&decode=0", line);
            assertArrayEquals(name + " segment " + served, data, get(line, null).body().bytes());
            // The fake host saw that segment requested with its query intact.
            assertTrue(remoteRequests.toString(), remoteRequests.contains("/hls/seg" + served + ".ts" + query));
            served++;
        }
        assertEquals(segments.length, served);
        // Four segments led to exactly one request for the key.
        assertEquals(1, remoteRequests.stream().filter(keyPath::equals).count());
    }

    @Test
    public void hlsPlaylistIsRewrittenAndSegmentsDecryptedWithTheirOwnIvAndOneKeyFetch() throws Exception {
        playEncryptedPlaylist("relative", "key.bin", "/hls/key.bin");
        // The second run uses an absolute key URI on another path, with a new key.
        playEncryptedPlaylist("absolute", remoteUrl("/keys/k.bin"), "/keys/k.bin");
    }
}
