package lib.player.fragments;

import android.view.View;

import lib.player.PlayerManager;

/**
 * Stateless shared INSTANCE. While playing it uses requestNext; otherwise it uses moveNext.
 */
final class NextListener implements View.OnClickListener {
    public static final NextListener INSTANCE;

    @Override
    public final void onClick(View view) {
        if(PlayerManager.isPlaying()) {
            PlayerManager.requestNext();
        } else {
            PlayerManager.moveNext();
        }

    }

    static {
        NextListener listener = new NextListener();
        INSTANCE = listener;
    }
}
