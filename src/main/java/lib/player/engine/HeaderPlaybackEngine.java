/*
 * Changes the ExoMediaPlayer's speed on the main thread.
 */
package lib.player.engine;

import com.google.android.exoplayer2.PlaybackParameters;

import lib.player.ExoMediaPlayer;
import lib.util.TaskRunner;

/**
 * ExoMediaPlayer (item headers go with each request) whose speed setting takes effect.
 */
public class HeaderPlaybackEngine extends ExoMediaPlayer {
    @Override
    public void setSpeed(float speed) {
        // TaskRunner keeps exoPlayer on its thread. Example: speed 1.5f plays at one and a half
        // times normal rate.
        TaskRunner.run(() -> exoPlayer.setPlaybackParameters(new PlaybackParameters(speed)));
    }
}
