/*
 * Starts the local stream server for a media item, skipping a repeat start of the item already
 * being served within half a second. When the item is not an image and playback is not local, it
 * posts a StreamStartedEvent on the EventBus five seconds later. Proxy request headers are set
 * separately through setHeaders.
 */
package lib.player;

import android.util.Log;

import bolts.Task;

import java.util.Calendar;
import java.util.Map;

import lib.media.MediaItem;
import lib.player.casting.CastConnector;
import lib.player.events.StreamStartedEvent;
import lib.server.ProxyServer;
import lib.server.StreamServer;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class HttpStreamStarter {
    static final String TAG = "b";

    /**
     * Time of the last start that was not throttled, shared by all callers.
     */
    static long lastStartMillis;

    public static int chunkSize = 64 * 1024;


    private static Object publishStartEvent(Task<Void> task) {
        EventBus.getDefault().post(new StreamStartedEvent());
        return null;
    }

    /** An item without headers clears the previous item's, so they are not sent with its requests. */
    public static void setHeaders(Map<String, String> headers) {
        ProxyServer.headers = headers != null ? Headers.of(headers) : null;
    }


    public static void startStreaming(MediaItem nextToPlay) {
        if (nextToPlay == null) return;

        if (isThrottled(nextToPlay)) {
            return;
        }

        // Ids beginning with "/" get a 128 KiB buffer; every other id gets chunkSize, which
        // defaults to 64 KiB.
        StreamServer.bufferSize = nextToPlay.id().startsWith("/") ? 128 * 1024 : chunkSize;
        try {
            StreamServer.start(nextToPlay);

            if (!nextToPlay.isImage() && !CastConnector.isLocalPlayback()) {
                Task.delay(5000L)
                        .continueWith(HttpStreamStarter::publishStartEvent);
            }

        } catch (Exception ex) {
            lib.util.AndroidUtils.showToast(PlayerManager.appContext2, "could not start httpserver: " + ex.getMessage());
        }
    }

    static boolean isThrottled(MediaItem nextToPlay) {
        long currentStartMillis = Calendar.getInstance().getTimeInMillis();

        // Throttles only when the server already holds a source with the same id and the last
        // accepted start was under 500 ms ago. Starts at 1000 and 1300 skip the second one; starts
        // at 1000 and 1600 do not. Throttled calls leave lastStartMillis unchanged.
        if (StreamServer.source != null && lastStartMillis + 500 > currentStartMillis && StreamServer.source.id().equals(nextToPlay.id())) {
            Log.i(TAG, "throttling: " + nextToPlay.id());
            return true;
        }

        lastStartMillis = currentStartMillis;
        return false;
    }
}
