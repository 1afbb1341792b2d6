/*
 * Lowers the volume through PlayerManager.changeVolume(false) on click, using one shared stateless
 * INSTANCE created in the static initializer.
 */
package lib.player.fragments;

import android.view.View;

import lib.player.PlayerManager;

final class VolumeDownListener implements View.OnClickListener {
    public static final VolumeDownListener INSTANCE;

    @Override
    public final void onClick(View view) {
        PlayerManager.changeVolume(false);
    }

    static {
        VolumeDownListener listener = new VolumeDownListener();
        INSTANCE = listener;
    }
}
