/*
 * Resolves a URL into at most two video/mp4 items when the override type is null and the URL is
 * not null; otherwise the stream is empty. Each subscription creates an anonymous c_2 subclass
 * with the context from ContextHolder, which must already be set, and calls a(url, false, false)
 * on it. The overridden callback looks up keys 22 and then 18 in the SparseArray it receives,
 * emits an item for each entry present, and then completes. Items are built from
 * ContentTypeRequester.mediaClass rather than from the cls argument, with the original URL as
 * link.
 */
package lib.resolve;

import android.util.SparseArray;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;

import a.a.a.a_2;
import a.a.a.b_2;
import a.a.a.c_2;
import a.a.a.d_2;

import lib.media.MediaItem;

public final class YoutubeResolver implements MediaResolver {
    
    @Override
    public @NotNull Observable<MediaItem> resolve(@Nullable String url, @Nullable String overrideType, @NotNull Class<? extends MediaItem> cls) {
        Observable observable;
        Intrinsics.checkParameterIsNotNull(cls, "cls");
        if (overrideType == null && url != null) {
            observable = Observable.create(new Observable.OnSubscribe<MediaItem>() {
                @Override
                public final void call(final Subscriber<? super MediaItem> subscriber) {
                    new c_2(ContextHolder.INSTANCE.getContext()) {
                        @Override
                        public void a(@Nullable SparseArray<d_2> files, @Nullable b_2 youtubeMeta) {
                            d_2 youtubeFile;
                            if (files != null) {
                                // Key 22 is looked up before 18, so when both exist its item is
                                // emitted first.
                                youtubeFile = files.get(22, null);
                                if (youtubeFile != null) {
                                    subscriber.onNext(YoutubeResolver.buildMediaFor(YoutubeResolver.this, url, youtubeFile));
                                }
                                youtubeFile = files.get(18, null);
                                if (youtubeFile != null) {
                                    subscriber.onNext(YoutubeResolver.buildMediaFor(YoutubeResolver.this, url, youtubeFile));
                                }
                            }
                            // A failed extraction (no files) completes empty.
                            subscriber.onCompleted();
                        }
                    }.a(url, false, false);
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.create { subs…, false, false)\n        }");
            return observable;
        }
        observable = Observable.empty();
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.empty()");
        return observable;
    }
    
    /**
     * mediaClass must be set, as ContentTypeRequester.initialize does; any failure, including
     * instantiation, is rethrown unchanged through sneakyThrow.
     */
    private final MediaItem buildMedia(String url, d_2 file) {
        try {
            MediaItem media = ContentTypeRequester.mediaClass.newInstance();
            media.id(file.a());
            a_2 format = file.b();
            Intrinsics.checkExpressionValueIsNotNull(format, "file.format");
            media.description(String.valueOf(format.b()));
            media.type("video/mp4");
            // link keeps the page URL, while id takes the value from file.a().
            media.link(url);
            Intrinsics.checkExpressionValueIsNotNull(media, "media");
            return media;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * Static bridge so the anonymous callback can reach the private buildMedia.
     */
    public static final MediaItem buildMediaFor(YoutubeResolver resolver, String url, d_2 file) {
        return resolver.buildMedia(url, file);
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
