package lib.resolve;

import support.collections.n;

import java.util.HashMap;

import lib.media.MediaItem;

import org.jetbrains.annotations.NotNull;

import rx.subjects.PublishSubject;

/**
 * View-model state: subjects for URLs, results and errors, plus at most 10 cached items keyed by
 * string.
 */
@com.j.a.e_2
public class MediaViewModel extends com.j.d_2 {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = MediaViewModel.class.getSimpleName();

    @com.j.a.b_2
    private PublishSubject<String> urlSubject = PublishSubject.create();

    
    @com.j.a.b_2
    @NotNull
    private PublishSubject<MediaItem> resultSubject = PublishSubject.create();
    @com.j.a.b_2
    private PublishSubject<String> errorSubject = PublishSubject.create();
    @com.j.a.b_2
    private final int maxItems = 10;

    @com.j.a.b_2
    @NotNull
    private HashMap<String, MediaItem> mediaCache = new HashMap<>();

    public MediaViewModel() {
    }

    /**
     * Has no members; the constructor taking n only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(n $constructor_marker) {
            this();
        }
    }
}
