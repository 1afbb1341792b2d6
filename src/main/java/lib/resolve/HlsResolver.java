/*
 * Resolves .m3u8 URLs by fetching and parsing the playlist on a background thread. A master
 * playlist yields one item for itself, then one per variant, then completion. Any other playlist
 * is handed to the ContentTypeRequester queue, which yields at most one item. Fetch or parse
 * failures reach the subscriber as onError.
 */
package lib.resolve;

import android.util.Log;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;
import com.google.android.exoplayer2.util.UriUtil;

import java.io.IOException;
import java.util.Map;

import bolts.Task;

import lib.media.MediaItem;

import rx.Observable;
import rx.Subscriber;

public class HlsResolver implements MediaResolver {

    /**
     * Set by ResolverFactory and may be null. When it is not null, the fetcher adds any Set-Cookie
     * value to this same map, so items built afterwards carry it.
     */
    Map<String, String> headers;


    @Override
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls) {

        // Any override type yields an empty stream.
        if (overrideType != null) return Observable.empty();

        Log.i(getClass().getSimpleName(), "resolve: " + url);
        // Each subscription starts its own fetch.
        return Observable.create(subscriber -> resolveAsync(url, cls, subscriber));
    }

    private void resolveAsync(String url, Class cls, Subscriber subscriber) {
        // A playlist that cannot be fetched or parsed ends the stream with its error.
        Task.callInBackground(() -> resolvePlaylist(url, cls, subscriber)).continueWith(t -> {
            if (t.isFaulted()) subscriber.onError(t.getError());
            return null;
        });
    }

    private Object resolvePlaylist(String url, Class cls, Subscriber subscriber) throws IOException, IllegalAccessException, InstantiationException {
        HlsPlaylistFetcher fetcher = new HlsPlaylistFetcher(url, headers);
        HlsPlaylist playlist = fetcher.parse();

        // All items share the same headers map and the x-mpegurl type; only id and description
        // differ.
        if (playlist instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) playlist;

            MediaItem mediaItem = (MediaItem) cls.newInstance();
            mediaItem.id(url);
            mediaItem.description("(m3u8 adaptive-stream)");
            mediaItem.headers(headers);
            mediaItem.type("application/x-mpegurl");
            subscriber.onNext(mediaItem);

            for (HlsMasterPlaylist.Variant variant : masterPlaylist.variants) {
                // Variant URLs are resolved against the master playlist's base URI, so a relative
                // entry such as 720p/index.m3u8 becomes a full URL beside the master.
                String fullPath = UriUtil.resolve(masterPlaylist.baseUri, variant.url.toString());
                Log.i("M3U8MediaResolver", "fullPath:" + fullPath);

                mediaItem = (MediaItem) cls.newInstance();
                mediaItem.id(fullPath);
                mediaItem.description(describeVariant(variant));
                mediaItem.headers(headers);
                mediaItem.type("application/x-mpegurl");
                subscriber.onNext(mediaItem);
            }
            subscriber.onCompleted();
        } else {

            // Completion here is asynchronous and comes after the queued Content-Type request
            // finishes.
            ContentTypeRequester.requestMediaWithHeaders(url, headers)
                    .continueWith(t -> {
                        MediaItem mediaItem = t.getResult();
                        if (mediaItem != null) subscriber.onNext(mediaItem);
                        subscriber.onCompleted();
                        return null;
                    });
        }
        return null;
    }

    private String describeVariant(HlsMasterPlaylist.Variant variant) {
        // Unknown sizes give an empty description; otherwise the result is width by height, for
        // example 1280x720.
        if (variant.format == null || variant.format.width == -1)
            return "";

        return String.format("%sx%s", variant.format.width, variant.format.height);
    }


}
