/*
 * Turns media-button key presses received by a MediaSessionCompat into PlayerManager calls: stop,
 * a play/pause toggle, play, pause, rewind and fast-forward. Previous is handled the same as
 * rewind, and next the same as fast-forward.
 */
package lib.player;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

public class MediaButtonCallback extends MediaSessionCompat.Callback {

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        // Other actions, and intents that carry no KeyEvent, go straight to the default handling.
        if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) return super.onMediaButtonEvent(mediaButtonEvent);
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();

            // Only the first key-down acts, so holding a key or releasing it does not repeat the
            // action.
            if (keyEvent.getRepeatCount() == 0 && keyAction == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        PlayerManager.stopAsync();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        // Play/pause and the headset hook toggle based on PlayerManager.isPlaying.
                        if (!PlayerManager.isPlaying())
                            PlayerManager.requestPlay();
                        else
                            PlayerManager.pausing();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayerManager.rewind();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        PlayerManager.fastForward();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayerManager.requestPlay();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayerManager.pausing();
                        break;
                }
            }
        }
        // The event is passed to the superclass even after it has been handled here.
        return super.onMediaButtonEvent(mediaButtonEvent);
    }
}
