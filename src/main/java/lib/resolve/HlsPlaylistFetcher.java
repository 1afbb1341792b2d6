/*
 * Downloads an HLS playlist synchronously with a shared OkHttp client and hands the response
 * stream to ExoPlayer's HlsPlaylistParser. Because fetch blocks on execute, parse must be called
 * off the main thread. isPlaylistType is the static test ContentTypeRequester uses to recognise
 * playlist URLs.
 */
package lib.resolve;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HlsPlaylistFetcher {

    static OkHttpClient httpClient = new OkHttpClient();
    /**
     * Compared with the extension MimeTypeMap reads from the URL.
     */
    static ArrayList<String> playlistExtensions = new ArrayList<String>() {{
        add("m3u8");
        add("m3u");
    }};
    /**
     * Matched by exact, case-sensitive equality, so a Content-Type with parameters such as a
     * charset does not match; both spellings of the vnd type are listed for that reason.
     */
    static ArrayList<String> playlistMimeTypes = new ArrayList<String>() {{
        add("application/x-mpegurl");
        add("application/vnd.apple.mpegurl");
        add("application/vnd.apple.mpegURL");
    }};


    String url;
    InputStream inputStream;
    public List<Object> parsedItems = new ArrayList<>();
    public boolean useCookies = true;
    Pattern resolutionPattern = Pattern.compile(".*RESOLUTION=\"?([\\dx]+)\"?.*");
    /**
     * The same map object the caller passed in; fetch may add a Cookie entry to it.
     */
    Map<String, String> requestHeaders;

    public HlsPlaylistFetcher(String url, Map<String, String> requestHeaders) {
        this.url = url;
        this.requestHeaders = requestHeaders;
    }

    /**
     * True if either test passes; a null contentType matches no entry.
     */
    public static boolean isPlaylistType(String url, String contentType) {
        return playlistExtensions.contains(MimeTypeMap.getFileExtensionFromUrl(url)) || playlistMimeTypes.contains(contentType);
    }

    void fetch() throws IOException {
        try {

            // Build request
            Request request;
            // Without caller headers, a plain GET is sent.
            if (requestHeaders == null) {
                request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
            } else {
                request = new Request.Builder()
                        .url(url)
                        .headers(Headers.of(requestHeaders))
                        .build();
            }

            // Send request
            Response response = httpClient.newCall(request).execute();
            // A Set-Cookie value is copied into requestHeaders as a Cookie entry, creating the map
            // if needed; when the caller passed a map, the caller sees the new entry.
            String cookies = response.header("Set-Cookie");
            if (cookies != null) {
                if (requestHeaders == null) requestHeaders = new HashMap<>();
                requestHeaders.put("Cookie", cookies);
            }
            // The stream is left open for parse to read.
            inputStream = response.body().byteStream();

        } catch (Exception e) {
            e.printStackTrace();
            // Every failure leaves as an IOException, with any other exception wrapped inside one.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    public HlsPlaylist parse() throws IOException {
        fetch();
        // fetch must run first, since the parser reads the stream that fetch stores.
        return new HlsPlaylistParser().parse(Uri.parse(url), inputStream);
    }

}
