/*
 * Builds the HTTP call that fetches a video's player config from the configured host, and the
 * IOException used for an unsuccessful answer.
 */
package video.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoRequest {

    /** Host of the player config service; runs and tests point it at a local replacement. */
    public static String host = System.getProperty("vimeo.host", "https://player.vimeo.com");

    /**
     * One client serves every call, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    Call buildCall(String videoId, String accessToken) throws IOException {
        Request.Builder builder = new Request.Builder().url(host + "/video/" + videoId + "/config");
        // Only a token that TextUtils judges non-empty adds the bearer header.
        if (!TextUtils.isEmpty(accessToken))
            builder.header("Authorization", "Bearer " + accessToken);
        return httpClient.newCall(builder.build());
    }

    /**
     * Carries the answer's status code and message into the exception text, for example 404 and
     * its reason phrase.
     */
    IOException buildError(Response response) {
        return new IOException("Video request failed: " + response.code() + " " + response.message());
    }
}
