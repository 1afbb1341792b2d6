/*
 * Declares a Sugar ORM table entity in which every field shown carries @Ignore, so none of them is
 * stored as a column. Each instance holds three PublishSubject streams, for URLs, resulting items
 * and errors, along with a 10-item limit and a cache of items keyed by string.
 */
package lib.resolve;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import lib.media.MediaItem;

import org.jetbrains.annotations.NotNull;

import rx.subjects.PublishSubject;

@Table
public class MediaViewModel extends SugarRecord {

    public static final Companion Companion = new Companion(null);

    private static final String TAG = MediaViewModel.class.getSimpleName();

    @Ignore
    private PublishSubject<String> urlSubject = PublishSubject.create();

    
    @Ignore
    @NotNull
    private PublishSubject<MediaItem> resultSubject = PublishSubject.create();
    @Ignore
    private PublishSubject<String> errorSubject = PublishSubject.create();
    @Ignore
    private final int maxItems = 10;

    @Ignore
    @NotNull
    private HashMap<String, MediaItem> mediaCache = new HashMap<>();

    public MediaViewModel() {
    }

    /**
     * Has no members; the constructor taking the marker only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
