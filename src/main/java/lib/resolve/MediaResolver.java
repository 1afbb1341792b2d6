/*
 * Contract shared by the resolvers: turn a URL into a stream of items built from the given class.
 */
package lib.resolve;

import lib.media.MediaItem;

import rx.Observable;

public interface MediaResolver {
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls);
}
