/*
 * Declares the playback contract, modelled on android.media.MediaPlayer's listeners, that each
 * backend returned by PlayerFactory implements, so callers can switch backends per item and
 * device.
 */
package lib.player;

import android.content.Context;
import android.media.MediaPlayer;

import lib.media.MediaItem;

public interface MediaPlayerInterface {
    /**
     * Argument-free completion hook; ExoMediaPlayer wraps it in an OnCompletionListener.
     */
    interface CompletionCallback {
        void onComplete();
    }

    void start();

    void setSpeed(float speed);

    void setVolume(float volumeLeft, float volumeRight);

    void seekTo(int position);

    void setWakeMode(Context context, int mode);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onFinish);

    void setOnErrorListener(MediaPlayer.OnErrorListener onError);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPrepared);

    void setDataSource(String s);

    void setMediaItem(MediaItem currentMedia);

    void setCompletionCallback(CompletionCallback callback);

    void changeVolume(boolean up);

    void startPlayback();

    void setAudioStreamType(int streamType);

    void play();

    void release();

    long getPosition();

    void pause();

    void stop();

    boolean isBuffering();

    boolean isPlayWhenReady();

    long getDuration();
}
