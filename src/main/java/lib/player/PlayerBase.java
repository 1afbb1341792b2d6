/*
 * Holds the static event streams that player code publishes to and observers subscribe to, plus
 * logging helpers and the error payload type. The streams are shared process-wide, so every
 * publisher and subscriber sees the same sequence regardless of which instance emits. PlayerError
 * pairs a failure with the item it concerns so error subscribers know which media failed.
 */
package lib.player;

import android.util.Log;

import io.reactivex.processors.PublishProcessor;

import lib.media.MediaItem;
import rx.subjects.PublishSubject;

public class PlayerBase extends PlayerService {
    /**
     * The streams mix RxJava 2 processors and RxJava 1 subjects, so a subscriber has to use the
     * API of the library its stream belongs to.
     */
    public static PublishProcessor<Playlist> stateChanges = PublishProcessor.create();
    public static PublishSubject<MediaItem> pauseEvents = PublishSubject.create();
    public static PublishSubject<MediaItem> currentMediaChanges = PublishSubject.create();
    public static PublishProcessor<MediaItem> preparingEvents = PublishProcessor.create();
    public static PublishProcessor<MediaItem> preparedEvents = PublishProcessor.create();
    public static PublishSubject<MediaItem> completionEvents = PublishSubject.create();
    public static PublishSubject mediaEvents = PublishSubject.create();
    public static PublishSubject<PlayerError> errorEvents = PublishSubject.create();

    protected static void reportError(Exception e) {
        Utils.logInfo(PlayerBase.class.getSimpleName(), e);
    }

    protected static void logException(Exception e) {
        Utils.logError(PlayerBase.class.getSimpleName(), e);
    }

    protected static void logInfo(String msg) {
        Log.i(PlayerBase.class.getSimpleName(), msg);
    }

    /**
     * Emitted on errorEvents; media may be null when the failure has no current item.
     */
    public static class PlayerError {
        public Exception error;
        public MediaItem media;

        public PlayerError(Exception error, MediaItem media) {
            this.error = error;
            this.media = media;
        }
    }
}
