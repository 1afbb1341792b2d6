package lib.resolve;

import java.util.Map;

import video.api.a_2;
import video.api.c_2;
import video.api.f_2;

import lib.media.MediaItem;

import rx.Observable;
import rx.Subscriber;

public class VimeoResolver implements MediaResolver {

    @Override
    public Observable<MediaItem> resolve(String url, String overrideType, final Class<? extends MediaItem> cls) {

        if (overrideType != null) return Observable.empty();
        String vimeoId = extractVideoId(url);
        // Takes the first run of digits after "vimeo.com": "vimeo.com/channels/staff/123456" gives
        // "123456". A URL with no digits after it yields no items.
        if (vimeoId == null) return Observable.empty();

        return Observable.create(subscriber -> resolveVideos(vimeoId, cls, subscriber));
    }

    private void resolveVideos(String id, Class cls, Subscriber subscriber) {
        c_2.a().a(id, null, new a_2() {
            @Override
            public void a(Throwable t) {
            }

            @Override
            public void a(f_2 videoInfo) {

                try {
                    // One item per map entry: the value becomes the id and the key the
                    // description, and the same key looks up the thumbnail.
                    for (Map.Entry<String, String> entry : videoInfo.b().entrySet()) {
                        MediaItem mediaItem = (MediaItem) cls.newInstance();
                        mediaItem.id(entry.getValue());
                        mediaItem.title(videoInfo.a());
                        mediaItem.description(entry.getKey());
                        mediaItem.thumbnail((String) videoInfo.c().get(entry.getKey()));
                        mediaItem.type("video/mp4");
                        subscriber.onNext(mediaItem);
                    }
                } catch (Exception e) {
                }
                // An exception stops the remaining entries, but the stream still completes.
                subscriber.onCompleted();
            }
        });
    }

    String extractVideoId(String url) {
        f.k.i_2 m = new f.k.k_2("vimeo\\.com.+?(\\d+)").a(url, 0);
        if (m != null && m.a().size() > 0) {
            return m.a().a(1).a();
        } else {
            return null;
        }
    }

}
