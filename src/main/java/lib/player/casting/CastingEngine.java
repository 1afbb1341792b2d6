/*
 * Plays media on the connected cast device by wrapping its callback-based controls in Bolts tasks.
 * The player first calls setMediaItem and setDataSource; start or startPlayback then calls
 * openLink, which loads the media with any subtitle and reports the outcome to the prepared or
 * error listener. Transport and volume calls go straight to the device through send, which logs
 * failures and turns them into false. Only the last media, url, subtitle and a playing flag are
 * kept here; the position comes from the device and the duration from the media item.
 */
package lib.player.casting;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.core.SubtitleInfo;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.device.ConnectableDeviceListener;
import com.connectsdk.service.capability.listeners.ResponseListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lib.media.MediaItem;
import lib.player.MediaPlayerInterface;
import lib.player.PlayerManager;
import lib.server.StreamServer;
import lib.util.WifiUtils;

/**
 * Plays on CastConnector.connectedDevice: the media goes to the device's media player, and play,
 * pause, seek, stop and volume steps to its media and volume controls.
 */
public class CastingEngine implements MediaPlayerInterface {
    static final String TAG = "CastingEngine";
    /**
     * Set by setMediaItem; load and getDuration read it, so it must be set before start.
     */
    public MediaItem media;
    /**
     * The media url handed to the device; set by setDataSource before load.
     */
    String url;
    /**
     * Keeps the subtitle as given, a local path included, so load builds the server url afresh on
     * each call.
     */
    SubtitleInfo subtitle;
    /**
     * Set from load's outcome, and by play, pause and stop before the device answers;
     * isPlayWhenReady reports it.
     */
    boolean playing;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;

    /**
     * One device call that reports back through the listener it is given; send supplies that
     * listener.
     */
    interface Command {
        void send(ResponseListener<Object> listener);
    }

    /**
     * The task gives true once the device is ready, false when it could not be connected.
     */
    public static Task<Boolean> connect(ConnectableDevice device) {
        // The listener removes itself on either outcome so repeated connects do not pile up
        // listeners, and trySetResult ignores any later callback.
        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        device.addListener(new ConnectableDeviceListener() {
            @Override
            public void onDeviceReady(ConnectableDevice d) {
                d.removeListener(this);
                tcs.trySetResult(true);
            }

            @Override
            public void onConnectionFailed(ConnectableDevice d, Exception error) {
                d.removeListener(this);
                Log.i(TAG, "connect: " + error.getMessage());
                tcs.trySetResult(false);
            }
        });
        device.connect();
        return tcs.getTask();
    }

    static Task<Boolean> send(String name, Command command) {
        // The task never faults: success gives true, and any error is logged under name and gives
        // false, so callers only check the boolean.
        TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
        command.send(new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                tcs.trySetResult(true);
            }

            @Override
            public void onError(Exception error) {
                Log.i(TAG, name + ": " + error.getMessage());
                tcs.trySetResult(false);
            }
        });
        return tcs.getTask();
    }

    static ConnectableDevice device() {
        return CastConnector.connectedDevice;
    }

    /**
     * A subtitle file on the phone goes to the device through the local stream server's /file
     * route, as local media do; a subtitle url goes as it is.
     */
    Task<Boolean> load() {
        SubtitleInfo sub = subtitle;
        // A url starting with '/' is taken as a path on the phone.
        if (sub != null && sub.getUrl().startsWith("/")) {
            try {
                // Starts the server only if it is not running, and sets its source to the current
                // media; a failure is only logged and the url is still built.
                StreamServer.start(media);
            } catch (IOException e) {
                Log.i(TAG, "load: " + e.getMessage());
            }
            sub = new SubtitleInfo.Builder(String.format("http://%s:%s/file?path=%s", WifiUtils.getIpAddress(PlayerManager.appContext2), StreamServer.port, Uri.encode(sub.getUrl())))
                    .setLabel(sub.getLabel()).build();
        }
        // sub is null when no subtitle is set, so the media is sent without one.
        MediaInfo info = new MediaInfo(url, media.type(), media.title(), sub);
        return send("playMedia", l -> device().getMediaPlayer().playMedia(info, l));
    }

    /**
     * The prepared listener hears when the device has taken the media, the error listener when it
     * has not.
     */
    public void openLink() {
        // When the device answers, at most one of the two listeners is called, and neither is
        // called when the matching listener is unset.
        load().continueWith(t -> {
            playing = t.getResult();
            if (playing && preparedListener != null)
                preparedListener.onPrepared(null);
            else if (!playing && errorListener != null)
                errorListener.onError(null, 1, 0);
            return null;
        });
    }

    /**
     * Loads the media again with the subtitle, at the position it had; false when no service of
     * the device shows subtitles.
     */
    public Task<Boolean> setSubtitle(SubtitleInfo subtitle) {
        // Checked first, so an unsupported device keeps both its media and the subtitle field
        // unchanged.
        if (!ServiceFeatures.supportsSubtitles(device()))
            return Task.forResult(false);
        this.subtitle = subtitle;
        // Read before load because the reload restarts the media; getPosition may block for up to
        // a second.
        long position = getPosition();
        return load().continueWith(t -> {
            // Seeks back only after a successful load; the seek is not awaited, and the task gives
            // load's result.
            if (t.getResult())
                seekTo((int) position);
            return t.getResult();
        });
    }

    @Override
    public void start() {
        // Both entry points send the media again through openLink rather than resuming; play is
        // the call that resumes.
        openLink();
    }

    @Override
    public void startPlayback() {
        openLink();
    }

    @Override
    public void setDataSource(String url) {
        this.url = url;
    }

    @Override
    public void setMediaItem(MediaItem currentMedia) {
        media = currentMedia;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPrepared) {
        preparedListener = onPrepared;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onError) {
        errorListener = onError;
    }

    @Override
    public void play() {
        // playing is set before the outcome is known and stays set even if the command fails;
        // pause and stop do the same.
        playing = true;
        send("play", l -> device().getMediaControl().play(l));
    }

    @Override
    public void pause() {
        playing = false;
        send("pause", l -> device().getMediaControl().pause(l));
    }

    @Override
    public void stop() {
        playing = false;
        send("stop", l -> device().getMediaControl().stop(l));
    }

    @Override
    public void seekTo(int position) {
        send("seek", l -> device().getMediaControl().seek(position, l));
    }

    /**
     * PlayerManager.changeVolume's volume buttons: true steps the device's volume up, false down.
     */
    @Override
    public void changeVolume(boolean up) {
        if (up)
            send("volumeUp", l -> device().getVolumeControl().volumeUp(l));
        else
            send("volumeDown", l -> device().getVolumeControl().volumeDown(l));
    }

    /**
     * The phone's audio focus leaves the receiver's volume alone.
     */
    @Override
    public void setVolume(float volumeLeft, float volumeRight) {
    }

    /**
     * Asks the device, waiting at most one second; 0 when it does not answer.
     */
    @Override
    public long getPosition() {
        // The calling thread waits for the device's answer; an error answer gives 0 at once.
        TaskCompletionSource<Long> tcs = new TaskCompletionSource<>();
        device().getMediaControl().getPosition(new ResponseListener<Long>() {
            @Override
            public void onSuccess(Long result) {
                tcs.trySetResult(result);
            }

            @Override
            public void onError(Exception error) {
                tcs.trySetResult(0L);
            }
        });
        try {
            tcs.getTask().waitForCompletion(1, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        // If no answer came within the second, or the wait was interrupted, 0 is returned and a
        // late answer is dropped.
        return tcs.getTask().isCompleted() ? tcs.getTask().getResult() : 0;
    }

    @Override
    public long getDuration() {
        // Comes from the media item, not from the device; it is 0 before setMediaItem.
        return media == null ? 0 : media.duration();
    }

    @Override
    public boolean isPlayWhenReady() {
        return playing;
    }

    @Override
    public boolean isBuffering() {
        // Always false, because the device's buffering state is not tracked here.
        return false;
    }

    /**
     * These calls have no device counterpart here and do nothing.
     */
    @Override
    public void release() {
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onFinish) {
    }

    @Override
    public void setCompletionCallback(CompletionCallback callback) {
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }
}
