/*
 * Raises the volume through PlayerManager.changeVolume(true) on click, using one shared stateless
 * INSTANCE created in the static initializer.
 */
package lib.player.fragments;

import android.view.View;

import lib.player.PlayerManager;

final class VolumeUpListener implements View.OnClickListener {
    public static final VolumeUpListener INSTANCE;

    @Override
    public final void onClick(View view) {
        PlayerManager.changeVolume(true);
    }

    static {
        VolumeUpListener listener = new VolumeUpListener();
        INSTANCE = listener;
    }
}
