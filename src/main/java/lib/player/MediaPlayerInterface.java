package lib.player;

import android.content.Context;
import android.media.MediaPlayer;

import lib.media.MediaItem;

/**
 * Shared contract for the engines returned by PlayerFactory.
 */
public interface MediaPlayerInterface {
    interface Callback2 {
        void showNotification();
    }

    void onPlaybackComplete();

    void setSpeed(float speed);

    void setVolume(float volumeLeft, float volumeRight);

    void seekTo(int playbackSpeedProgress);

    void onError(Context context, int what);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener onFinish);

    void setOnErrorListener(MediaPlayer.OnErrorListener onError);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener onPrepared);

    void setDataSource(String s);

    void setMediaItem(MediaItem currentMedia);

    /**
     * ExoMediaPlayer invokes this callback through its completion listener.
     */
    void setCompletionCallback(Callback2 runnable);

    void setLooping(boolean looping);

    void startPlayback();

    void setRepeatMode(int repeatMode);

    void play();

    void release();

    long getPosition();

    void pause();

    void stop();

    boolean isBuffering();

    boolean isPlayWhenReady();

    long getDuration();
}
