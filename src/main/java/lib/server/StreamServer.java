/*
 * A local HTTP proxy that serves live streams to a cast device. One static server instance is
 * shared: start reuses it while it is alive, and restart replaces it. For a live request it
 * fetches the upstream url. A playlist response is rewritten and remembered as the decoder for
 * later segment requests; any other response is streamed back, passed through that decoder when
 * one exists.
 */
package lib.server;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.Pair;

import lib.media.MediaItem;

import okhttp3.ResponseBody;

public class StreamServer extends ProxyServer {

    public static final String LOG_TAG = "StreamServer";
    public static int port;
    public static int bufferSize = 64 * 1024;
    /**
     * Replaced on every start call, even while the server keeps running, so later requests use the
     * latest media.
     */
    public static MediaItem source;
    static StreamServer server;
    /**
     * Set from the last playlist fetched; restart clears it so a new stream's segments are not
     * passed through an old playlist's decoder.
     */
    static PlaylistDecoder decoder;

    public static synchronized void start(MediaItem media) throws IOException {
        source = media;
        // Being synchronized, two concurrent starts cannot create two servers.
        if (server == null || !server.isAlive()) {
            server = new StreamServer();
            server.start(SOCKET_READ_TIMEOUT, false);
            Log.i(LOG_TAG, "started on " + port);
        }
    }

    public static synchronized void restart(MediaItem media) throws IOException {
        if (server != null) server.stop();
        server = null;
        decoder = null;
        start(media);
    }

    @Override
    Response handleLiveStream(IHTTPSession session) throws IOException {
        String path = resolvePath(session);
        // The upstream call runs synchronously on the thread serving this request.
        okhttp3.Response res = client.newCall(createRequest(session, path)).execute();
        PlaylistRewriter rewriter = PlaylistRewriter.Companion.create(source, res);
        if (rewriter != null) {
            decoder = new PlaylistDecoder(path, rewriter.getPlaylistWithKeys());
            return buildFixedResponse(Status.OK, "application/x-mpegURL", rewriter.getStream(), rewriter.getLength());
        }
        ResponseBody body = res.body();
        // contentLength is -1 when the upstream response gives no length.
        Pair<InputStream, Long> data = new Pair<>(body.byteStream(), body.contentLength());
        if (decoder != null)
            data = decoder.wrapStream(session.getUri() + "?" + session.getQueryParameterString(), source, data.getFirst(), data.getSecond());
        // The upstream body stays open so the response can read from it, through a buffer of
        // bufferSize (65536 bytes).
        return buildFixedResponse(Status.OK, res.header("Content-Type"), new BufferedInputStream(data.getFirst(), bufferSize), data.getSecond());
    }
}
