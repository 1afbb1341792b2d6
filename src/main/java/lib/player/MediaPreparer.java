/*
 * Routes media through HttpStreamStarter ahead of playback. A static block subscribes to
 * PlayerManager's preparing events, applying headers and streaming for items whose id starts with
 * "/" or that already use the local server. It also subscribes to error events, where an item not
 * yet on the local server is retried two seconds later through prepare. prepare switches the item
 * to the local server, starts streaming and asks PlayerManager to play it, all on a background
 * thread.
 */
package lib.player;

import bolts.Continuation;
import bolts.Task;
import bolts.TaskCompletionSource;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lib.media.MediaItem;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public final class MediaPreparer {

    public static final MediaPreparer INSTANCE = new MediaPreparer();

    static {
        // onBackpressureLatest keeps only the newest pending item when items arrive faster than
        // they are handled.
        PlayerManager.preparingEvents.onBackpressureLatest().subscribe(new Consumer<MediaItem>() {
            @Override
            public void accept(MediaItem it) {

                if (it.id().startsWith("/") || it.useLocalServer()) {
                    INSTANCE.applyMedia(it);
                }
            }
        });

        PlayerManager.errorEvents.subscribe(
                new Action1<PlayerBase.PlayerError>() {
                    @Override
                    public void call(PlayerBase.PlayerError e) {
                        final MediaItem media = e.media;
                        // prepare sets useLocalServer(true) before anything else, so an item that
                        // fails again after prepare is not retried a second time.
                        if (!media.useLocalServer()) {
                            Task.delay(2000L).continueWith(new Continuation<Void, Object>() {
                                @Override
                                public Object then(Task<Void> task) {
                                    return INSTANCE.prepare(media);
                                }
                            });
                        }
                    }
                }
        );
    }

    private MediaPreparer(){
    }

    @NotNull
    public final Task<Boolean> prepare(@NotNull final MediaItem media) {

        final TaskCompletionSource<Boolean> completionSource = new TaskCompletionSource<Boolean>();

        Task.call(new Callable<Void>() {
            public Void call() throws Exception {

                try {
                    media.useLocalServer(true);
                    INSTANCE.applyMedia(media);
                    // waitForCompletion returns false when playAsync has not finished within three
                    // seconds, so the task can complete with false while playback is still
                    // starting.
                    completionSource.setResult(PlayerManager.playAsync(media).waitForCompletion(3L, TimeUnit.SECONDS));
                } catch (Exception e) {
                    // The returned task fails with it instead of never completing.
                    completionSource.setError(e);
                }

                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

        Task<Boolean> task = completionSource.getTask();
        return task;
    }

    /**
     * Called both from the preparing-event subscriber and from prepare; it changes no flag on the
     * item itself.
     */
    public final void applyMedia(@NotNull MediaItem media){
        HttpStreamStarter.setHeaders(media.headers());
        HttpStreamStarter.startStreaming(media);
    }
}
