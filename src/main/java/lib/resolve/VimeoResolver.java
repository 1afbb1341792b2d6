/*
 * Resolves a URL containing vimeo.com and a numeric id into one video/mp4 item per progressive URL
 * from VideoApi.fetchVideo. Each item is titled with the video title and described by its entry
 * key. An override type, or a URL without an id, gives an empty stream.
 */
package lib.resolve;

import java.util.Map;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

import video.api.VideoCallback;
import video.api.VideoApi;
import video.api.VideoInfo;

import lib.media.MediaItem;

import rx.Observable;
import rx.Subscriber;

public class VimeoResolver implements MediaResolver {

    @Override
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls) {

        if (overrideType != null) return Observable.empty();
        String vimeoId = extractVideoId(url);
        if (vimeoId == null) return Observable.empty();

        return Observable.create(subscriber -> resolveVideos(vimeoId, cls, subscriber));
    }

    private void resolveVideos(String id, Class cls, Subscriber subscriber) {
        // Errors from the fetch end the stream with onError.
        VideoApi.getInstance().fetchVideo(id, null, new VideoCallback() {
            @Override
            public void onError(Throwable t) {
                subscriber.onError(t);
            }

            @Override
            public void onSuccess(VideoInfo videoInfo) {

                try {
                    // The entry key also picks the thumbnail from getThumbs.
                    for (Map.Entry<String, String> entry : videoInfo.getProgressiveUrls().entrySet()) {
                        MediaItem mediaItem = (MediaItem) cls.newInstance();
                        mediaItem.id(entry.getValue());
                        mediaItem.title(videoInfo.getTitle());
                        mediaItem.description(entry.getKey());
                        mediaItem.thumbnail(videoInfo.getThumbs().get(entry.getKey()));
                        mediaItem.type("video/mp4");
                        subscriber.onNext(mediaItem);
                    }
                } catch (Exception e) {
                }
                // An exception stops the loop; items already emitted stay, and the stream still
                // completes.
                subscriber.onCompleted();
            }
        });
    }

    String extractVideoId(String url) {
        MatchResult match = new Regex("vimeo\\.com.+?(\\d+)").find(url, 0);
        // Group 0 always exists on a match, so the size test passes and group 1 holds the digits.
        if (match != null && match.getGroups().size() > 0) {
            return match.getGroups().get(1).getValue();
        } else {
            return null;
        }
    }

}
