/*
 * Runs the playback service. On creation it stores itself in the static instance, subscribes to
 * PlayerManager's media and preparing changes to refresh the notification, and sets up a media
 * session holding audio focus. Notifications are built off the main thread, and the service leaves
 * the foreground while nothing plays. Start commands carry media keys from notification buttons or
 * media buttons, and are turned into PlayerManager calls. stopPlayback tears everything down from
 * static code and calls onDestroy itself.
 */
package lib.player;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.KeyEvent;

import io.reactivex.disposables.CompositeDisposable;

import lib.d.ImageLoader;
import lib.media.MediaItem;

import rx.subscriptions.CompositeSubscription;

public class PlayerService extends Service {
    private static final String TAG = "PlayerService";

    /**
     * Shared through statics, so one session exists at a time; onDestroy releases it and sets it
     * to null.
     */
    static MediaSessionCompat mediaSession;
    static Context appContext;
    public static Class<?> serviceClass;
    /**
     * Set in onCreate and cleared by stopPlayback; static helpers do nothing while it is null.
     */
    public static PlayerService instance;

    CompositeSubscription subscriptions;
    CompositeDisposable disposables;
    // One listener object, so onDestroy abandons the focus that initMediaSession requested.
    static final AudioManager.OnAudioFocusChangeListener focusListener = PlayerService::onAudioFocusChange2;

    /**
     * Focus changes are dropped while no PlayerManager instance exists.
     */
    private static void onAudioFocusChange2(int focusChange) {
        if (PlayerManager.instance2 != null) PlayerManager.instance2.onAudioFocusChange(focusChange);
    }

    public static void updateNotificationAsync() {
        // Runs in the background because building the notification loads a thumbnail bitmap.
        bolts.Task.callInBackground(PlayerService::showNotification);
    }

    public static void demoteFromForeground() {
        if (instance != null) {
            // Passing false keeps the notification shown while the service leaves the foreground.
            instance.stopForeground(false);
        }
    }

    public static void stopPlayback() {
        Log.i(TAG, "StopService()");

        // Order matters here: stop the player and the sleep timer, remove the foreground
        // notification, stop the service, then clean up before clearing instance.
        PlayerManager.stopAsync();
        SleepTimerReceiver.stopTimer();

        if (instance != null) {
            instance.stopForeground(true);
            instance.stopSelf();
            instance.onDestroy();
            instance = null;
        }
        NotificationHelper.cancelNotification();
    }

    private static Object showNotification() {
        if (instance != null) {
            MediaItem item = PlayerManager.getCurrentMedia();
            if (item != null) {
                Bitmap bitmap = ImageLoader.loadBitmap(instance, item.thumbnail(), R.drawable.ic_item, 100, 100);
                Notification notification = NotificationHelper.buildNotification(instance, bitmap, item);
                // Always enters the foreground with notification id 1 first, then drops out of it
                // when paused, so the notification stays but the service is no longer foreground.
                instance.startForeground(1, notification);
                if (!PlayerManager.isPlaying()) {
                    demoteFromForeground();
                }
            }
        }
        return null;
    }

    public static void setAppContext(Context appContext1) {
        appContext = appContext1;
    }

    private static void onTrackUpdated(MediaItem item) {
        updateNotificationAsync();
    }

    private static void onTrackChanged(MediaItem item) {
        updateNotificationAsync();
    }

    void initMediaSession() {

        try {

            mediaSession = new MediaSessionCompat(this, "MediaSessionCompat");
            // Claims both media buttons and transport controls; media buttons reach
            // MediaButtonCallback.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(new MediaButtonCallback());

            // Starts as paused at position 0, offering only the play/pause action.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    .build());

            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Focus changes go on to PlayerManager.onAudioFocusChange.
            mAudioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            mediaSession.setActive(true);
        } catch (Exception ex) {
            lib.util.AndroidUtils.showToast(appContext, ex.getMessage());
        }

    }

    public void updatePlaybackState(boolean playing) {
        try {
            if (mediaSession != null) {
                // Marks the session active again on every update. The position is always 0, with
                // speed 1 while playing and 0 while paused.
                mediaSession.setActive(true);

                if (playing)
                    mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                            .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f)
                            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                            .build());
                else mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(PlaybackStateCompat.STATE_PAUSED, 0, 0f)
                        .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build());
            }
        } catch (Exception ex) {
            lib.util.AndroidUtils.showToast(appContext, ex.getMessage());
        }
    }

    public static void startService2() {

        Log.i(TAG, "startService()");

        // Does nothing until setAppContext has been called.
        if (appContext != null) {
            Intent intent = new Intent(appContext, PlayerService.class);
            intent.setAction("");
            appContext.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        subscriptions = new CompositeSubscription();
        disposables = new CompositeDisposable();
        // onBackpressureDrop discards changes that arrive while the subscriber is still busy, so a
        // burst of track changes can produce fewer notification refreshes.
        subscriptions.add(PlayerManager.currentMediaChanges.onBackpressureDrop().subscribe(PlayerService::onTrackUpdated));
        disposables.add(PlayerManager.preparingEvents.onBackpressureDrop().subscribe(PlayerService::onTrackChanged));
        initMediaSession();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {

        try {
            // Clears the subscriptions so PlayerManager's streams no longer call into this
            // service.
            subscriptions.clear();
            disposables.clear();
            // stopPlayback calls this before the system does, so the session is released once.
            if (mediaSession != null) {
                mediaSession.release();
                mediaSession = null;
            }
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusListener);

            Log.i(TAG, "onDestroy");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
        super.onLowMemory();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            // Only ACTION_MEDIA_BUTTON is handled; startService2's empty action matches no case
            // and returns START_REDELIVER_INTENT.
            switch (action) {
                case Intent.ACTION_MEDIA_BUTTON:
                    // The notification's buttons put the key code as an int; a media button puts a
                    // KeyEvent, whose first key-down acts.
                    KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    int keyCode = event == null ? intent.getIntExtra(Intent.EXTRA_KEY_EVENT, -1)
                            : event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 ? event.getKeyCode() : -1;
                    Log.i(TAG, "handling keyCode: " + keyCode);
                    // A held key's repeat, with repeat count 1, yields -1, which matches no case
                    // and also returns START_REDELIVER_INTENT.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // Pausing returns START_NOT_STICKY so the system does not restart an
                            // idle service; starting playback returns START_STICKY.
                            if (PlayerManager.isPlaying()) {
                                PlayerManager.pausing();

                                return START_NOT_STICKY;
                            } else {
                                PlayerManager.requestPlay();
                                lib.util.AndroidUtils.showToast(appContext, "starting playback...");

                                return START_STICKY;
                            }
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                        case KeyEvent.KEYCODE_MEDIA_CLOSE:
                            stopPlayback();
                            return START_NOT_STICKY;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            lib.util.AndroidUtils.showToast(appContext, "starting playback...");
                            PlayerManager.requestPrev();

                            return START_STICKY;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            lib.util.AndroidUtils.showToast(appContext, "starting playback...");
                            PlayerManager.requestNext();

                            return START_STICKY;
                        case KeyEvent.KEYCODE_MEDIA_REWIND:
                            PlayerManager.rewind();

                            return START_STICKY;
                        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:

                            PlayerManager.fastForward();
                            return START_STICKY;
                    }
            }
        }
        return START_REDELIVER_INTENT;
    }

}
