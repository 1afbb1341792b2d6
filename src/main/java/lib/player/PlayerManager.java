/*
 * Runs a single static media player whose commands are serialized on a dedicated HandlerThread.
 * sendCommandWithId lazily creates that thread and the service, then CommandHandler dispatches
 * each Action to playMedia, play, playNext, playPrev and similar methods on the one shared
 * instance2. playMedia releases the old engine, and initMediaPlayer builds a new one and wires its
 * listeners. When the engine is prepared, onMediaPrepared seeks and plays and setMediaPrepared
 * publishes the events; completion either advances through the playlist or retries the item once.
 * Callers of playAsync receive a task that is completed from the pending-task map after their
 * command runs, and stop quits the looper, which the next command then rebuilds.
 */
package lib.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.connectsdk.core.SubtitleInfo;

import java.util.HashMap;
import java.util.Random;

import bolts.Task;
import bolts.TaskCompletionSource;
import lib.media.MediaItem;
import lib.player.engine.HeaderPlaybackEngine;
import lib.player.casting.CastingEngine;
import lib.player.subtitle.SubtitleParser;
import lib.util.AndroidUtils;
import rx.subjects.PublishSubject;

public class PlayerManager extends PlayerBase implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayerInterface.CompletionCallback {
    private static final String TAG = "h";
    /**
     * Delay between two runs of progressRunnable.
     */
    public static int progressIntervalMs = 1000;
    public static PublishSubject<MediaItem> positionUpdates = PublishSubject.create();
    static Handler progressHandler;
    static HandlerThread playerThread;
    static WifiManager.WifiLock wifiLock;
    /**
     * onComplete decrements this before replaying an unfinished item, so the value 1 allows one
     * replay: 1 becomes 0 (replay), then 0 becomes -1 (no replay). It is reset to 1 whenever an
     * item is judged complete.
     */
    static int retryCount = 1;
    /**
     * Reposts itself every progressIntervalMs on progressHandler until stopProgressUpdates nulls
     * the handler, publishing the current item with its refreshed position.
     */
    private static Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaItem cur = getCurrentMedia();
            if (cur != null) {
                long pos = getPosition();
                // Only positive readings are stored, so a zero from an engine that is not yet
                // ready or not present keeps the saved position.
                if (pos > 0) cur.position(pos);
                // An unknown duration is fetched only in odd seconds: pos 3500 gives 3, which is
                // odd, so it fetches; pos 4200 gives 4, so it skips.
                if (cur.duration() == 0 && pos / 1000 % 2 == 1)
                    cur.duration(getDuration());
                positionUpdates.onNext(cur);
            }
            // Read once: a pause or stop on another thread may null it after the check.
            Handler handler = progressHandler;
            if (handler != null)
                handler.postDelayed(this, progressIntervalMs);
        }
    };
    static PlayerManager instance2;
    public static PlayerState state;
    public static MediaItem currentMedia;
    public static MediaPlayerInterface engine;
    public static Playlist playlist;
    public static boolean subtitleActive;
    public static Class engineClass;
    /**
     * Keyed by the TaskCompletionSource hashCode that playAsync also sends as the command id;
     * CommandHandler removes and completes the entry after handling that command. Plain commands
     * use id 0.
     */
    public static HashMap<Integer, TaskCompletionSource<Boolean>> pendingTasks = new HashMap<>();
    public static Context appContext2;
    public static PlayerSettings settings = new PlayerSettings();
    private static Looper playerLooper;
    private static CommandHandler commandHandler;

    private static void initLooper() {
        playerThread = new HandlerThread("player-looper", 5);
        playerThread.start();
        playerLooper = playerThread.getLooper();
        commandHandler = new CommandHandler(playerLooper);
    }

    /**
     * Returns null rather than throwing when there is no playlist, it is empty, or the index is
     * out of range.
     */
    public static MediaItem getMediaAt(int index) {
        if (playlist != null && playlist.getItems().size() > 0 &&
                index >= 0 && index < playlist.getItems().size())
            return playlist.getItems().get(index);
        else return null;
    }

    public static void seek(long pos) {
        Task.callInBackground(() -> doSeek(pos));
    }

    /**
     * instance2 is created only on the first call and reused after that; the context is shared
     * with TtsPlayer and SleepTimerReceiver.
     */
    public static void init(Context ctx) {
        if (instance2 == null)
            instance2 = new PlayerManager();
        appContext2 = TtsPlayer.appContext = SleepTimerReceiver.appContext = ctx;
        // Loading MediaPreparer subscribes it to the preparing and error events.
        MediaPreparer preparer = MediaPreparer.INSTANCE;
    }

    public static void setSubtitle(SubtitleInfo subtitle) {
        Task.callInBackground(() -> doSetSubtitle(subtitle));
    }

    /**
     * The state becomes Errored before the events go out, so subscribers and a waiting playAsync
     * task see the failure; CommandHandler reports false for Errored.
     */
    public static void setError(Exception e, MediaItem item) {
        Log.i(TAG, "setError");
        state = PlayerState.Errored;
        errorEvents.onNext(new PlayerError(e, item));
        currentMediaChanges.onNext(item);
        logException(e);
    }

    /**
     * Seeking to the stored position before play makes playback continue where the item was left.
     * Failures are shown as a toast and logged here rather than thrown.
     */
    static void onMediaPrepared(MediaItem item) {
        try {
            Log.i(TAG, String.format("onMediaPrepared: %s/%s, %s", item.position(), item.duration(), item.title()));
            engine.seekTo((int) item.position());
            engine.play();
            logInfo("Started");
            setMediaPrepared(item);
        } catch (Exception e) {
            AndroidUtils.showToast(appContext2, "onMediaPrepared: " + e.getMessage());
            logException(e);
        }
    }

    private static void onPrepared(MediaItem item, MediaPlayer mp) {
        try {
            onMediaPrepared(item);
        } catch (Exception e) {
            errorEvents.onNext(new PlayerError(e, item));
            logException(e);
        }
    }

    static void sendCommand(Action action) {
        sendCommand(action, null);
    }

    private static <T> void sendCommand(Action action, T val) {
        sendCommandWithId(action, val, 0);
    }

    /**
     * synchronized so two callers cannot both create the looper. After stop has quit the thread,
     * playerThread is null and the next command builds a new one. Failures to send are only
     * logged.
     */
    private static synchronized <T> void sendCommandWithId(Action action, T val, int id) {
        try {
            if (playerThread == null)
                initLooper();
            if (PlayerService.instance == null)
                PlayerService.startService2();
            Command cmd = new Command(action);
            cmd.value = val;
            cmd.id = id;
            Message msg = commandHandler.obtainMessage();
            msg.obj = cmd;
            commandHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "ERROR: " + e.getMessage());
        }
    }

    public static void changeVolume(boolean up) {
        if (engine != null)
            engine.changeVolume(up);
    }

    /**
     * Matches by id across the whole playlist and handles every matching item. It returns true
     * whenever a playlist exists, even when no id matches.
     */
    static boolean syncCurrentMedia(String id) {
        if (playlist == null) return false;
        for (MediaItem item : playlist.getItems()) {
            if (item.id().equals(id)) {
                currentMedia = item;
                if (instance2.initMediaPlayer(item)) {
                    sendProgressUpdates();
                    state = PlayerManager.PlayerState.Playing;
                }
                playlist.setCurrentIndex(indexOf(item));
                currentMediaChanges.onNext(item);
            }
        }
        return true;
    }

    /**
     * Does nothing without an engine or a current item. The stored position is updated only after
     * the engine seek returns, so a failing seek leaves it unchanged.
     */
    private static Object doSeek(long pos) {
        if (engine != null) {
            MediaItem item = getCurrentMedia();
            if (item != null) {
                try {
                    logInfo("Seek: " + pos);
                    engine.seekTo((int) pos);
                    item.position(pos);
                } catch (Exception e) {
                    logException(e);
                }
            }
        }
        return null;
    }

    /**
     * Only a CastingEngine with loaded media takes subtitles; the outcome is applied in
     * applySubtitle once the casting task finishes.
     */
    private static Object doSetSubtitle(SubtitleInfo subtitle) {
        if (hasMedia() && engine instanceof CastingEngine) {
            ((CastingEngine) engine)
                    .setSubtitle(subtitle)
                    .continueWith((t) -> applySubtitle(subtitle, t));
        }
        return null;
    }

    private static Object applySubtitle(
            SubtitleInfo subtitle,
            Task<Boolean> t) {
        // True only when the engine accepted a non-null subtitle; a successful clear with null
        // leaves it false.
        subtitleActive = t.getResult() && subtitle != null;
        currentMediaChanges.onNext(currentMedia);
        AndroidUtils.showToast(appContext,
                t.getResult() ?
                        subtitle != null ? "subtitle on" : "subtitle off" :
                        "subtitle could not be set");
        return null;
    }

    /**
     * Routed through the command queue so that startProgressUpdates, and the Handler it creates,
     * run on the player looper thread.
     */
    public static void sendProgressUpdates() {
        sendCommand(Action.SendProgressUpdates, null);
    }

    /**
     * Called when an engine is ready. The playlist index moves only if the item is found. A
     * subtitle on the item is parsed and set; without one, a subtitle still active from before is
     * cleared with null.
     */
    public static void setMediaPrepared(MediaItem item) {
        Log.i(TAG, String.format("setMediaPrepared: %s/%s, %s", item.position(), item.duration(), item.title()));
        sendProgressUpdates();
        currentMedia = item;
        int index = indexOf(item);
        if (index >= 0) {
            playlist.setCurrentIndex(index);
        }
        state = PlayerState.Playing;
        preparedEvents.onNext(item);
        if (item.subTitle() != null) {
            setSubtitle(SubtitleParser.parse(item.subTitle()));
        } else if (subtitleActive)
            setSubtitle(null);
        currentMediaChanges.onNext(item);
    }

    /**
     * Compares ids, not references, so an equal item from another list still resolves to its
     * playlist slot.
     */
    public static int indexOf(MediaItem item) {
        if (playlist == null || item == null) return -1;
        for (int i = 0; i < playlist.getItems().size(); i++) {
            if (playlist.getItems().get(i).id().equals(item.id()))
                return i;
        }
        return -1;
    }

    /**
     * The catch also absorbs the case where progressHandler is already null, so calling this
     * repeatedly or before any start has no effect.
     */
    public static void stopProgressUpdates() {
        try {
            progressHandler.removeCallbacks(progressRunnable);
            progressHandler = null;
        } catch (Exception ignored) {
        };
    }

    /**
     * When the same item is paused and resumes, it returns an already completed false task without
     * queuing anything. Otherwise it quits the current looper, discarding commands still queued
     * there, and the Play command rebuilds it; the task becomes true unless the state is Errored
     * afterwards.
     */
    public static Task<Boolean> playAsync(MediaItem item) {
        if (instance2.shouldResume(item) && instance2.resume())
            return Task.forResult(false);
        instance2.releaseLooper();
        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        pendingTasks.put(tcs.hashCode(), tcs);
        sendCommandWithId(Action.Play, item, tcs.hashCode());
        return tcs.getTask();
    }

    /**
     * When currentMedia is null, as after moveNext, movePrev or releaseEngine, it falls back to
     * the item at the playlist's current index.
     */
    public static MediaItem getCurrentMedia() {
        try {
            if (currentMedia != null)
                return currentMedia;
            else if (playlist != null && playlist.getItems() != null &&
                    playlist.getItems().size() > 0) {
                int ix = playlist.getCurrentIndex();
                if (ix >= 0 && ix < playlist.getItems().size())
                    return playlist.getItems().get(ix);
            }
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    public static void requestPlay() {
        sendCommand(Action.Play);
    }

    public static void playAsVideo(MediaItem item) {
        if (instance2.initMediaPlayer(item))
            engine.start();
    }


    /**
     * Clears currentMedia so getCurrentMedia resolves from the new index, and wraps from the first
     * to the last item: index 0 of 4 gives 4 - 1 = 3, index 2 gives 1. With fewer than two items
     * it returns after clearing currentMedia.
     */
    public static void movePrev() {
        logInfo("movePrev()");
        currentMedia = null;
        if (playlist == null || playlist.getItems().size() <= 1) return;

        int prevIndex = (playlist.getCurrentIndex() == 0 ?
                playlist.getItems().size() : playlist.getCurrentIndex()) - 1;
        playlist.setCurrentIndex(prevIndex);
        currentMediaChanges.onNext(currentMedia);
    }

    /**
     * An item counts as complete within 30 s of its end: duration 600000 and position 575000 leave
     * 25000, which is complete; a zero position or an unknown duration is never complete.
     */
    public static boolean isMediaComplete(MediaItem item) {
        boolean complete = item != null && item.position() > 0 && item.duration() > 0 &&
                item.duration() - item.position() <= 30000;
        if (complete)
            logInfo(String.format("IsMediaComplete: %s/%s %s",
                    item.position(), item.duration(), item.title()));
        return complete;
    }

    /**
     * Wraps from last to first: index 3 of 4 gives (3 + 1) % 4 = 0.
     */
    public static void moveNext() {
        logInfo("moveNext()");
        currentMedia = null;
        if (playlist == null || playlist.getItems().size() <= 0) return;
        int nextIndex =
                (playlist.getCurrentIndex() + 1) % playlist.getItems().size();
        playlist.setCurrentIndex(nextIndex);
        currentMediaChanges.onNext(currentMedia);
    }

    /**
     * Reuses an existing engine and creates one only when engine is null; playMedia releases
     * first, so it always gets a new one. Listeners are attached before the caller starts the
     * engine. It returns true only when the item has a URI and every setup step succeeds;
     * otherwise it reports through setError and returns false.
     */
    private boolean initMediaPlayer(MediaItem item) {
        logInfo(String.format("initMediaPlayer: %s/%s, %s",
                item.position(), item.duration(), item.title()));
        try {
            currentMedia = item;
            playlist.setCurrentIndex(indexOf(item));
            String uri = item.getPlayUri();
            if (uri != null) {
                if (engine == null)
                    engine = PlayerFactory.create(item, settings);
                logInfo("MediaPlayerFactory: " + engine.toString());
                // HeaderPlaybackEngine reports completion through CompletionCallback. Other engines use
                // the MediaPlayer completion listener, and both paths lead to onComplete.
                if (engine instanceof HeaderPlaybackEngine) {
                    engine.setSpeed(settings.speed);
                    engine.setCompletionCallback(this);
                } else
                    engine.setOnCompletionListener(this);
                engine.setAudioStreamType(AudioManager.STREAM_MUSIC);
                engine.setMediaItem(item);
                // For ExoMediaPlayer items with headers, the data source is set through the
                // ExoMediaPlayer type.
                if (engine instanceof ExoMediaPlayer && item.headers() != null)
                    ((ExoMediaPlayer) engine).setDataSource(uri);
                else
                    engine.setDataSource(uri);
                // The lambda captures this item, so the prepared callback reports the item set up
                // here even if currentMedia changes later.
                engine.setOnPreparedListener(mp -> onPrepared(item, mp));
                engine.setOnErrorListener(this);
                engine.setWakeMode(appContext2, PowerManager.PARTIAL_WAKE_LOCK);
                // Held while streaming; stop releases it.
                acquireWifiLock();
                if (engine != null) {
                    currentMedia = item;
                    return true;
                } else
                    setError(new Exception("Could not initialize: " + uri), item);
            } else {
                setError(new Exception("Uri NULL!"), item);
            }
        } catch (Exception e) {
            setError(e, item);
        }
        return false;
    }

    public static void requestPrev() {
        logInfo("PlayPrev()");
        sendCommand(Action.PlayPrev);
    }

    /**
     * The order matters: Preparing is published first, then the progress ticks of the old item are
     * stopped and its engine is released, so initMediaPlayer creates a fresh engine.
     * updatePlaybackState(true) runs even when init fails.
     */
    private void playMedia(MediaItem item) {
        if (item == null) return;
        state = PlayerState.Preparing;
        preparingEvents.onNext(item);
        logInfo(String.format("play(media): %s/%s, %s, %s",
                item.position(), item.duration(), item.title(), item.getPlayUri()));
        stopProgressUpdates();
        releaseEngine();
        if (instance2.initMediaPlayer(item))
            engine.start();
        updatePlaybackState(true);
    }

    /**
     * Resume applies only when paused with a live engine and the requested id equals the current
     * one.
     */
    private boolean shouldResume(MediaItem item) {
        boolean res = state == PlayerState.Paused && engine != null && currentMedia != null &&
                item.id().equals(currentMedia.id());
        logInfo("shouldResume(): " + res + " : " + item.title());
        return res;
    }

    public static void requestNext() {
        logInfo("PlayNext()");
        sendCommand(Action.PlayNext);
    }

    public static void requestPause() {
        Task.callInBackground(PlayerManager::pauseStatic);
    }

    /**
     * The state becomes Paused and events are published even when there is no engine to pause.
     */
    public static void pausing() {
        logInfo("pausing");
        try {
            if (engine != null)
                engine.pause();
            state = PlayerState.Paused;
            pauseEvents.onNext(currentMedia);
            currentMediaChanges.onNext(currentMedia);
            stopProgressUpdates();
            PlayerService.demoteFromForeground();
            instance2.updatePlaybackState(false);
        } catch (Exception e) {
            reportError(e);
        }
    }

    /**
     * The stop runs through a Task rather than the command queue, because stop() quits that queue's
     * looper.
     */
    public static Task stopAsync() {
        return Task.callInBackground(PlayerManager::stopStatic);
    }

    /**
     * Target is the engine position minus settings.seekBackMs; nothing happens without a playlist.
     */
    public static void rewind() {
        if (playlist != null)
            seek(getPosition() - settings.seekBackMs);
    }

    public static void fastForward() {
        if (playlist != null)
            seek(getPosition() + settings.seekForwardMs);
    }

    /**
     * Returns 0 when there is no engine or the engine throws; progressRunnable treats 0 as no
     * reading.
     */
    public static long getPosition() {
        if (engine != null) try {
            return engine.getPosition();
        } catch (Exception e) {
            reportError(e);
        }
        return 0;
    }

    public static long getDuration() {
        if (engine != null) try {
            return engine.getDuration();
        } catch (Exception e) {
            reportError(e);
        }
        return 0;
    }

    public static boolean isPlaying() {
        try {
            return state == PlayerState.Playing;
        } catch (Exception e) {
            reportError(e);
        }
        return false;
    }

    /**
     * All three must be present; an engine without current media does not count.
     */
    public static boolean hasMedia() {
        return playlist != null && engine != null && currentMedia != null;
    }

    /**
     * currentMedia is cleared before anything else. A failing engine.stop is ignored so release
     * still happens, and the listeners are detached first so late callbacks do not reach this
     * manager. The last item is published so observers see that it is no longer current.
     */
    public static void releaseEngine() {
        Log.i(TAG, "releaseMediaPlayer");
        MediaItem last = currentMedia;
        currentMedia = null;
        try {
            if (engine != null) {
                try {
                    engine.stop();
                } catch (Exception ignored) {
                }
                engine.setOnPreparedListener(null);
                engine.setOnErrorListener(null);
                engine.release();
                engine = null;
            }
            if (last != null)
                currentMediaChanges.onNext(last);

        } catch (Exception e) {
            logException(e);
        }
    }

    public static void setPlayCompletion() {
        Log.i(TAG, "setPlayCompletion");
        if (instance2 != null)
            instance2.onComplete();
    }

    /**
     * Releases any lock held in the field before creating a new one, so repeated calls keep at
     * most one lock in wifiLock.
     */
    static void acquireWifiLock() {
        try {
            releaseWifiLock();
            WifiManager wifiMgr = (WifiManager) appContext2
                    .getSystemService(appContext2.WIFI_SERVICE);
            wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "_wifiLock");
            wifiLock.acquire();
            Log.i(TAG, "WifiLock: acquire");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void releaseWifiLock() {
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                Log.i(TAG, "WifiLock: release");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Object stopStatic() {
        if (instance2 != null)
            instance2.stop();
        return null;
    }

    private static Object pauseStatic() {
        pausing();
        return null;
    }

    /**
     * A complete item gets its position set to its duration, then may advance through playNext;
     * progress ticks stop after that call and restart through the queue once the next engine is
     * prepared. An incomplete item is replayed while retryCount allows. The final event carries
     * whatever is current afterwards, which may be the next item or null.
     */
    @Override
    public void onComplete() {
        MediaItem item = currentMedia;
        if (item == null) return;

        if (isMediaComplete(item)) {
            retryCount = 1;

            if (currentMedia.duration() > 0)
                currentMedia.position(currentMedia.duration());
            if (settings.autoNext)
                playNext();
            stopProgressUpdates();
            completionEvents.onNext(item);

        } else if (--retryCount >= 0) {
            playMedia(currentMedia);
        }
        currentMediaChanges.onNext(currentMedia);
    }

    /**
     * Same wrap rule as movePrev and a no-op for fewer than two items. The engine is released
     * even when nothing is played.
     */
    public void playPrev() {
        logInfo("playPrev()");
        if (instance2 == null) return;
        releaseEngine();
        try {
            if (playlist != null && playlist.getItems().size() > 1) {
                playlist.setCurrentIndex((playlist.getCurrentIndex() == 0 ?
                        playlist.getItems().size() : playlist.getCurrentIndex()) - 1);
                instance2.play();
            }
        } catch (Exception e) {
            setError(e, currentMedia);
        }
    }

    /**
     * Releases the engine first, so when no next item is found the player is left stopped. Shuffle
     * picks a random index, which can be the current one, and resets that item's position. Without
     * repeat the chosen item starts from 0; with repeat it keeps its stored position.
     */
    private void playNext() {
        logInfo("begin playNext()");
        releaseEngine();
        if (playlist != null && settings.autoNext) {
            if (settings.shuffle && playlist.getItems().size() > 1) {
                logInfo("shuffling");
                playlist.setCurrentIndex(new Random().nextInt(playlist.getItems().size()));
                // reset position
                getCurrentMedia().position(0);
            } else {
                int ixPlay = findNextUnplayedIndex();
                if (ixPlay >= 0)
                    playlist.setCurrentIndex(ixPlay);
                else
                    return;
            }
            MediaItem item = getMediaAt(playlist.getCurrentIndex());
            if (item != null) {
                if (!settings.repeat) item.position(0);
                logInfo("playNext: " + item.title());
                playMedia(item);
            } else {
                currentMediaChanges.onNext(item);
            }
        }
    }

    /**
     * With autoPlay the scan wraps around: with 4 items and current index 2 it checks 3, 0, 1 and
     * then 2. Without it, it checks only items after the current one up to the end. It returns -1
     * when every checked item is complete.
     */
    private int findNextUnplayedIndex() {
        int res = -1;
        if (playlist != null && playlist.getItems().size() > 0) {
            int count = playlist.getItems().size();
            if (settings.autoPlay) {
                for (int i = 0; i < count; i++) {
                    int ix = (playlist.getCurrentIndex() + i + 1) % count;
                    if (!isMediaComplete(playlist.getItems().get(ix))) {
                        res = ix;
                        break;
                    }
                }
            } else {
                for (int i = playlist.getCurrentIndex() + 1; i < count; i++) {
                    if (!isMediaComplete(playlist.getItems().get(i))) {
                        res = i;
                        break;
                    }
                }
            }
        }
        logInfo("findNextUnPlayedIx(): " + res);
        return res;
    }

    /**
     * On gain it rebuilds the engine for the current item if a loss released it, or resumes one
     * that is not set to play, and restores full volume. A permanent loss releases and nulls the
     * engine; both transient losses only pause.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    logInfo("AUDIOFOCUS_GAIN");
                    // resume playback
                    if (engine == null) {
                        if (initMediaPlayer(getCurrentMedia()))
                            engine.startPlayback();
                    } else if (!engine.isPlayWhenReady()) {
                        engine.play();
                    }
                    engine.setVolume(1.0f, 1.0f);
                } catch (Exception e) {
                    logException(e);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                try {
                    logInfo("AUDIOFOCUS_LOSS");
                    // Lost focus: stop playback and release media player
                    if (engine.isPlayWhenReady())
                        engine.stop();
                    engine.release();
                    engine = null;
                } catch (Exception e) {
                    logException(e);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                try {
                    logInfo("AUDIOFOCUS_LOSS_TRANSIENT");
                    // Lost focus for a short time: pause without releasing the media player
                    if (engine.isPlayWhenReady())
                        engine.pause();
                } catch (Exception e) {
                    logException(e);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    logInfo("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    // Lost focus for a short time: pause as well
                    if (engine.isPlayWhenReady())
                        engine.pause();
                } catch (Exception e) {
                    logException(e);
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i(TAG, "onCompletion(MediaPlayer mediaPlayer )");
        onComplete();
    }

    /**
     * Counts as a failure only when an engine exists and is not buffering; errors while buffering
     * are absorbed and return true. Code -38 is never reported through setError, though a failing
     * engine is still released. It returns false only when it reports an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MediaItem item = currentMedia;
        boolean failed = engine != null && !engine.isBuffering();
        if (failed)
            releaseEngine();
        String msg = String.format("mediaPlayer.onError: arg1=%s, arg2=%s", what, extra);
        logInfo(msg);
        if (what != -38 && failed) {
            setError(new Exception(msg), item);
            return false;
        }
        return true;
    }

    /**
     * A paused current item is resumed; if that fails or nothing is paused, the item from
     * getCurrentMedia is prepared from scratch.
     */
    private void play() {
        Log.i(TAG, "play()");
        if (currentMedia != null &&
                state == PlayerState.Paused && instance2.resume()) return;
        playMedia(getCurrentMedia());
    }

    private boolean tryStart() {
        logInfo("tryStart()");
        if (engine == null) return false;

        try {
            engine.play();
            return true;
        } catch (Exception e) {
            logException(e);
        }
        return false;
    }

    /**
     * new Handler() binds to the calling thread's looper, which is the player looper because this
     * runs from CommandHandler. The first tick runs at once.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        progressHandler = new Handler();
        progressHandler.postDelayed(progressRunnable, 0);
        Log.i(TAG, "sendProgressUpdates");
    }

    /**
     * Publishes Playing and restarts progress only if the engine's play call succeeded.
     */
    private boolean resume() {
        logInfo("resuming");
        if (tryStart()) {
            state = PlayerState.Playing;
            sendProgressUpdates();
            currentMediaChanges.onNext(currentMedia);
            updatePlaybackState(true);
            return true;
        }
        return false;
    }

    /**
     * The position is saved before releaseEngine because that method nulls engine and
     * currentMedia, after which nothing could be read. finally makes the state Stopped even when a
     * step fails, and the published item is null after the release.
     */
    private void stop() {
        logInfo("stopping");
        stopProgressUpdates();
        saveMediaPosition();
        try {
            releaseEngine();
            currentMediaChanges.onNext(currentMedia);
            releaseLooper();
            releaseWifiLock();
            Log.i(PlayerManager.class.getSimpleName(), "stopped");
        } catch (Exception e) {
            logException(e);
        } finally {
            state = PlayerState.Stopped;
        }
    }

    /**
     * commandHandler is nulled before the looper quits; the null playerThread makes the next
     * sendCommandWithId start a new thread.
     */
    private void releaseLooper() {
        commandHandler = null;
        if (playerLooper != null) {
            playerLooper.quit();
            playerLooper = null;
        }
        if (playerThread != null) {
            playerThread.quit();
            playerThread = null;
        }
    }

    /**
     * Never moves the stored position backwards: stored 120000 and engine 90000 keeps 120000. The
     * duration is taken only when positive.
     */
    private static void saveMediaPosition() {
        try {
            MediaItem item = getCurrentMedia();
            if (item != null && engine != null) {
                long pos = getPosition();
                if (pos > item.position())
                    item.position(pos);
                long duration = engine.getDuration();
                if (duration > 0)
                    item.duration(duration);
                logInfo(String.format("setMediaPosition: %s/%s", item.position(), item.duration()));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Dispatched by CommandHandler's switch; an action with no case there does nothing, but its
     * pending task is still completed.
     */
    enum Action {Play, PlayInList, PlaySingle, PlayAsVideo, Pause, PlayPrev, PlayNext, Stop, SendProgressUpdates, SyncCurrentMedia}

    public enum PlayerState {Queued, Preparing, Playing, Paused, Stopped, Errored;}

    private static final class CommandHandler extends Handler {

        public CommandHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the player thread, one command at a time. The pending task is completed after
         * the switch even when the handler threw. Pause and Stop hand off to background tasks, so
         * their result is reported before those tasks finish.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                Command cmd = (Command) msg.obj;
                Log.i(TAG, "CMD: " + cmd.action + " VAL: " + cmd.value);
                switch (cmd.action) {
                    case Play:
                        if (cmd.value != null) instance2.playMedia((MediaItem) cmd.value);
                        else instance2.play();
                        break;
                    case PlayAsVideo:
                        playAsVideo((MediaItem) cmd.value);
                        break;
                    case SendProgressUpdates:
                        instance2.startProgressUpdates();
                        break;
                    case Pause:
                        PlayerManager.requestPause();
                        break;
                    case PlayPrev:
                        instance2.playPrev();
                        break;
                    case PlayNext:
                        instance2.playNext();
                        break;
                    case Stop:
                        PlayerManager.stopAsync();
                        break;
                    case SyncCurrentMedia: {
                        instance2.syncCurrentMedia((String) cmd.value);
                        instance2.startProgressUpdates();
                    }
                    break;
                }
            } catch (Exception e) {
                Log.e(TAG, "ERROR ServiceHandler: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
            }
            TaskCompletionSource<Boolean> tcs = pendingTasks.remove(((Command) msg.obj).id);
            if (tcs != null) tcs.trySetResult(state != PlayerState.Errored);
        }

    }

    /**
     * id is 0 when no playAsync caller waits on the command.
     */
    static class Command<T> {
        Action action;
        public T value;
        int id;

        public Command(Action action) {
            this.action = action;
        }
    }
}
