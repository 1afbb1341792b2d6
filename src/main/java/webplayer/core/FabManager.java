/*
 * Ties the main screen's floating action button to the player: a click opens a playing panel, and
 * the button's visibility follows media changes. register finds the button, installs the click
 * listener, hides the button and subscribes to current-media changes on the main thread.
 * unregister clears that subscription. The subscription lives in a composite owned by this
 * instance, so each manager's updates stop only through its own unregister.
 */
package webplayer.core;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mellania.QKSMS.feature.main.MainActivity;

import lib.media.MediaItem;
import lib.player.PlayerManager;
import lib.player.casting.CastConnector;
import lib.player.casting.ServiceFeatures;
import lib.player.fragments.PlayingFragment;
import lib.player.fragments.SubtitleFragment;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import www.webplayer.R;

public final class FabManager {
    @NotNull
    private final CompositeSubscription compositeSubscription;
    @NotNull
    private final MainActivity activity;

    @NotNull
    public final MainActivity getActivity() {
        return this.activity;
    }

    @NotNull
    public final CompositeSubscription getCompositeSubscription() {
        return this.compositeSubscription;
    }

    public final void register() {
        View view = this.activity.findViewById(R.id.button_fab);
        final FloatingActionButton button = (FloatingActionButton) view;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlayingFragment fragment = new PlayingFragment();
                // Subtitle support is checked against the connected cast device on each click,
                // when the panel is built, so it reflects the device at that moment.
                fragment.setSubtitlesAvailable(ServiceFeatures.supportsSubtitles(CastConnector.connectedDevice));
                fragment.setSubtitleCallback(() -> {
                    SubtitleFragment subtitles = new SubtitleFragment();
                    Bundle args = new Bundle();
                    // The subtitle panel gets the id of whatever media is current when this
                    // callback runs, which may differ from the media current when the playing
                    // panel opened.
                    args.putString("id", PlayerManager.getCurrentMedia().id());
                    subtitles.setArguments(args);
                    subtitles.show(FabManager.this.getActivity().getSupportFragmentManager(), "SubtitleFragment");
                });
                fragment.show(FabManager.this.getActivity().getSupportFragmentManager(), "PlayingFragment");
            }
        });
        // Hidden at registration, and it stays hidden until a media change arrives while the
        // player reports playing.
        button.hide();
        // The button is shown only while something is playing
        this.compositeSubscription.add(PlayerManager.currentMediaChanges.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaItem>() {
                    @Override
                    public final void call(MediaItem it) {
                        // Visibility comes from the player's playing state at event time, not from
                        // the emitted item, which is ignored.
                        if (PlayerManager.isPlaying()) {
                            button.show();
                        } else {
                            button.hide();
                        }
                    }
                }));
    }

    public final void unregister() {
        // clear unsubscribes the visibility updates but leaves the composite usable, so register
        // can be called again later; the click listener is not removed.
        this.compositeSubscription.clear();
    }

    public FabManager(@NotNull MainActivity activity) {
        this.activity = activity;
        this.compositeSubscription = new CompositeSubscription();
    }
}
