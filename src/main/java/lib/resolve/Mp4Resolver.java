/*
 * Builds exactly one video/mp4 item for the URL without any network request, carrying the headers
 * set by ResolverFactory; overrideType is not consulted.
 */
package lib.resolve;

import java.util.ArrayList;
import java.util.Map;

import lib.media.MediaItem;

import rx.Observable;

public class Mp4Resolver implements MediaResolver {

    Map<String, String> headers;

    @Override
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls) {

        // If the item class cannot be instantiated, the stream is empty instead of failing.
        try {
            MediaItem mediaItem = cls.newInstance();
            mediaItem.id(url);
            mediaItem.type("video/mp4");
            mediaItem.headers(headers);
            return Observable.from(new ArrayList<MediaItem>() {{
                add(mediaItem);
            }});
        } catch (Exception e) {
            return Observable.from(new ArrayList<MediaItem>());
        }
    }
}
