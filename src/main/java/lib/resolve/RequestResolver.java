/*
 * Resolves any other URL through the ContentTypeRequester queue, letting the server's Content-Type
 * decide whether an item exists.
 */
package lib.resolve;

import lib.media.MediaItem;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class RequestResolver implements MediaResolver {

    Map<String, String> headers;

    @Override
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls) {

        if (overrideType != null) return Observable.empty();

        // Each subscription queues a request; URLs already pending share the same fetch.
        return Observable.create(subscriber -> resolveUrl(url, subscriber));
    }

    private void resolveUrl(String url, Subscriber subscriber) {
        ContentTypeRequester.requestMediaWithHeaders(url, headers)
            .continueWith(t -> {
                MediaItem mediaItem = t.getResult();
                // A null result, from an excluded URL, a full queue or an unaccepted type,
                // completes the stream with no items.
                if (mediaItem != null) subscriber.onNext(mediaItem);
                subscriber.onCompleted();
                return null;
            });
    }
}
