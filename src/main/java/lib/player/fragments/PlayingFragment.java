/*
 * Shows a now-playing screen for PlayerManager's current media, with thumbnail, title, position
 * and duration labels, a seek bar, and playback, seek, track, subtitle and volume buttons.
 * onViewCreated first fills the views from the current media. bindControls then wires each button
 * to PlayerManager and subscribes to position updates, which keep the bar and labels current on
 * the main thread. Views are found through findViewCached; onDestroyView clears both that cache
 * and the subscriptions, so a recreated view starts fresh. The subtitle button runs the callback
 * set through setSubtitleCallback and is shown according to subtitlesAvailable.
 */
package lib.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import lib.d.ImageLoader;
import lib.media.MediaItem;
import lib.player.MediaPreparer;
import lib.player.PlayerManager;
import lib.player.R;
import lib.player.Utils;
import lib.player.casting.CastConnector;
import lib.player.casting.ServiceFeatures;
import lib.util.AndroidUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class PlayingFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Read only by updateNowPlaying, so a change shows on the subtitle button the next time that
     * method runs.
     */
    private boolean subtitlesAvailable;
    @Nullable
    private Runnable subtitleCallback;
    /**
     * Maps view ids to views found under getView(). It belongs to one view instance and is cleared
     * when that view is destroyed.
     */
    private HashMap viewCache;
    /**
     * Scale of the seek bar mapping in updateSeekBar: a position becomes a value from 0 to
     * MAX_PROGRESS in proportion to the duration.
     */
    private static int MAX_PROGRESS = 1000;

    @NotNull
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    public static final PlayingFragment.Companion companion = new PlayingFragment.Companion( null);

    @Nullable
    public final Runnable getSubtitleCallback() {
        return this.subtitleCallback;
    }

    public final void setSubtitleCallback(@Nullable Runnable subtitleCallback) {
        this.subtitleCallback = subtitleCallback;
    }

    /**
     * Both labels are formatted by Utils.formatDuration; the Intrinsics checks throw if either
     * view is absent from the layout.
     */
    protected final void updateTimeLabels(long position, long duration) {
        TextView textView = (TextView)this.findViewCached(R.id.text_position);
        Intrinsics.checkExpressionValueIsNotNull(textView, "text_position");
        textView.setText(Utils.formatDuration(position));
        textView = (TextView)this.findViewCached(R.id.text_duration);
        Intrinsics.checkExpressionValueIsNotNull(textView, "text_duration");
        textView.setText(Utils.formatDuration(duration));
    }

    /**
     * Returns null without caching when the fragment has no view yet. An id whose lookup gives
     * null is stored as null and is therefore looked up again on the next call.
     */
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View)this.viewCache.get(id);
        if(cachedView == null) {
            View view = this.getView();
            if(view == null) {
                return null;
            }

            cachedView = view.findViewById(id);
            this.viewCache.put(id, cachedView);
        }

        return cachedView;
    }

    public final void setSubtitlesAvailable(boolean subtitlesAvailable) {
        this.subtitlesAvailable = subtitlesAvailable;
    }

    public final void updateNowPlaying() {
        // Does nothing when no media is current, leaving the previous contents on screen.
        MediaItem currentMedia = PlayerManager.getCurrentMedia();
        if (currentMedia != null) {
            ImageLoader.loadIntoView(currentMedia.thumbnail(), R.drawable.ic_album_black_24dp, (ImageView) findViewCached(R.id.image_thumbnail));
            TextView titleView = (TextView) findViewCached(R.id.text_title);
            Intrinsics.checkExpressionValueIsNotNull(titleView, "text_title");
            titleView.setText(currentMedia.title());
            updateTimeLabels(currentMedia.position(), currentMedia.duration());
            ImageButton button;
            // Exactly one of pause and play is visible, chosen by the current playing state.
            if (PlayerManager.isPlaying()) {
                button = (ImageButton)findViewCached(R.id.button_pause);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_pause");
                button.setVisibility(View.VISIBLE);
                button = (ImageButton)findViewCached(R.id.button_play);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_play");
                button.setVisibility(View.GONE);
            } else {
                button = (ImageButton)findViewCached(R.id.button_pause);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_pause");
                button.setVisibility(View.GONE);
                button = (ImageButton)findViewCached(R.id.button_play);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_play");
                button.setVisibility(View.VISIBLE);
            }

            this.updateSeekBar();
            button = (ImageButton)findViewCached(R.id.button_subtitle);
            Intrinsics.checkExpressionValueIsNotNull(button, "button_subtitle");
            button.setVisibility(this.subtitlesAvailable ? View.VISIBLE : View.GONE);
            // The volume buttons follow the connected cast device, so they change whenever
            // updateNowPlaying runs after a connection change.
            if (ServiceFeatures.supportsVolumeControl(CastConnector.connectedDevice)) {
                button = (ImageButton)findViewCached(R.id.button_volume_down);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_volume_down");
                button.setVisibility(View.VISIBLE);
                button = (ImageButton)findViewCached(R.id.button_volume_up);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_volume_up");
                button.setVisibility(View.VISIBLE);
            } else {
                button = (ImageButton)findViewCached(R.id.button_volume_down);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_volume_down");
                button.setVisibility(View.GONE);
                button = (ImageButton)findViewCached(R.id.button_volume_up);
                Intrinsics.checkExpressionValueIsNotNull(button, "button_volume_up");
                button.setVisibility(View.GONE);
            }
        }

    }

    public final void bindControls() {
        CompositeSubscription compositeSubscription = this.subscriptions;
        // Position updates are observed on the main thread because the handler writes to views.
        // The subscription goes into subscriptions so that onDestroyView can end it.
        Subscription positionSubscription = PlayerManager.positionUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe((Action1)(new Action1() {
            public final void onPositionUpdate(MediaItem media) {
                PlayingFragment.this.updateSeekBar();
                PlayingFragment.this.updateTimeLabels(media.position(), media.duration());
            }

            @Override
            public void call(Object item) {
                this.onPositionUpdate((MediaItem)item);
            }
        }));
        compositeSubscription.add(positionSubscription);
        ((SeekBar)this.findViewCached(R.id.seek_bar)).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(@Nullable SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    MediaItem media = PlayerManager.getCurrentMedia();
                    if(media != null) {
                        // While dragging, the media position is written straight from the bar as
                        // progress / 1000 * duration. For example, progress 250 with a duration of
                        // 200000 gives 50000. The literal 1000 equals MAX_PROGRESS, the scale
                        // updateSeekBar uses in the other direction.
                        media.position((int)((double)progress * 1.0D / 1000.0D * (double)media.duration()));
                        PlayingFragment.this.updateTimeLabels(media.position(), media.duration());
                    }
                }
            }

            public void onStartTrackingTouch(@Nullable SeekBar seekBar) {}

            // The actual seek happens only on release and only while playing, using the position
            // that onProgressChanged already wrote. Media with a duration of 10000 or less is not
            // seeked; a toast is shown instead.
            public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
                MediaItem media = PlayerManager.getCurrentMedia();
                if(media != null && PlayerManager.isPlaying()) {
                    if(media.duration() > 10000L) {
                        MediaItem currentMedia = PlayerManager.getCurrentMedia();
                        if (currentMedia == null) {
                            // getCurrentMedia is read a second time here; if it has become null,
                            // throwNpe raises a NullPointerException.
                            Intrinsics.throwNpe();
                        }

                        PlayerManager.seek(currentMedia.position());
                    } else {
                        AndroidUtils.showToast(PlayingFragment.this.getContext(), "cannot seek for this format");
                    }
                }
            }
        }));

        // The next button uses the shared NextListener instance instead of a new anonymous
        // listener.
        android.view.View.OnClickListener nextListener = NextListener.INSTANCE;

        ((ImageButton)this.findViewCached(R.id.button_pause)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                // The buttons are swapped before pausing, so the UI changes without waiting for
                // any playback state update.
                view.setVisibility(View.GONE);
                ImageButton buttonPLay = (ImageButton) PlayingFragment.this.findViewCached(R.id.button_play);
                Intrinsics.checkExpressionValueIsNotNull(buttonPLay, "button_play");
                buttonPLay.setVisibility(View.VISIBLE);
                PlayerManager.pausing();
            }
        }));
        ((ImageButton)this.findViewCached(R.id.button_rew)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                // When nothing is playing the click does nothing. For media with a duration of
                // 10000 or less, a toast is shown instead of rewinding.
                if(PlayerManager.isPlaying()) {
                    if(PlayerManager.currentMedia != null && PlayerManager.currentMedia.duration() > 10000L) {
                        PlayerManager.rewind();
                    } else {
                        AndroidUtils.showToast(PlayingFragment.this.getContext(), "cannot seek for this format");
                    }
                }

            }
        }));
        ((ImageButton)this.findViewCached(R.id.button_play)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                // With nothing queued, the buttons stay as they are and only a toast is shown.
                if (PlayerManager.getCurrentMedia() == null) {
                    Utils.showToast(PlayingFragment.this.getActivity(), "nothing queued");
                } else {
                    Intrinsics.checkExpressionValueIsNotNull(view, "view");
                    view.setVisibility(View.GONE);
                    ImageButton buttonPause = (ImageButton) PlayingFragment.this.findViewCached(R.id.button_pause);
                    Intrinsics.checkExpressionValueIsNotNull(buttonPause, "button_pause");
                    buttonPause.setVisibility(View.VISIBLE);
                    PlayerManager.requestPlay();
                }
            }
        }));
        ((ImageButton)this.findViewCached(R.id.button_ff)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                if(PlayerManager.isPlaying()) {
                    // Same rule as rewind: acts only while playing and only for media with a
                    // duration above 10000.
                    if(PlayerManager.currentMedia != null && PlayerManager.currentMedia.duration() > 10000L) {
                        PlayerManager.fastForward();
                    } else {
                        AndroidUtils.showToast(PlayingFragment.this.getContext(), "cannot seek for this format");
                    }
                }

            }
        }));
        ((ImageButton)this.findViewCached(R.id.button_next)).setOnClickListener(nextListener);
        ((ImageButton)this.findViewCached(R.id.button_back)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                // Past position 5000, back restarts the current media at 0; otherwise it moves to
                // the previous item. For example, at position 3000 while playing it calls
                // requestPrev. After a restart while not playing, updateNowPlaying refreshes the
                // labels and the bar.
                if(PlayerManager.currentMedia != null && PlayerManager.currentMedia.position() > 5000L) {
                    PlayerManager.currentMedia.position(0L);
                    PlayerManager.seek(0L);
                    if(!PlayerManager.isPlaying()) {
                        PlayingFragment.this.updateNowPlaying();
                    }

                } else {
                    if(PlayerManager.isPlaying()) {
                        PlayerManager.requestPrev();
                    } else {
                        PlayerManager.movePrev();
                    }

                }
            }
        }));
        ((ImageButton)this.findViewCached(R.id.button_stream_phone)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                // Hands the current media to MediaPreparer, or shows a toast when nothing is
                // queued.
                MediaItem media = PlayerManager.getCurrentMedia();
                if (media != null) {
                    MediaPreparer.INSTANCE.prepare(media);
                } else {
                    AndroidUtils.showToast(PlayingFragment.this.getActivity(), "nothing queued");
                }
            }
        }));

        ((ImageButton)this.findViewCached(R.id.button_subtitle)).setOnClickListener((OnClickListener)(new OnClickListener() {
            public final void onClick(View view) {
                // Does nothing when no subtitle callback has been set.
                Runnable callback = PlayingFragment.this.getSubtitleCallback();
                if(callback != null) {
                    callback.run();
                }

            }
        }));

        ((ImageButton)this.findViewCached(R.id.button_volume_down)).setOnClickListener(VolumeDownListener.INSTANCE);

        ((ImageButton)this.findViewCached(R.id.button_volume_up)).setOnClickListener(VolumeUpListener.INSTANCE);

    }

    /**
     * The bar value is position / duration * MAX_PROGRESS, so 50000 of 200000 gives 250. With a
     * zero duration the double division yields NaN or infinity, which the int cast turns into 0 or
     * Integer.MAX_VALUE.
     */
    public final void updateSeekBar() {
        MediaItem currentMedia = PlayerManager.getCurrentMedia();
        // Skipped when there is no current media or no view yet, so it may be called before the
        // view exists.
        if (currentMedia != null && findViewCached(R.id.seek_bar) != null) {
            double progress = (double) currentMedia.position() * 1.0D / (double) currentMedia.duration() * (double) MAX_PROGRESS;
            SeekBar seekBar = (SeekBar) findViewCached(R.id.seek_bar);
            Intrinsics.checkExpressionValueIsNotNull(seekBar, "seek_bar");

            seekBar.setProgress((int) progress);
        }

    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Views are not looked up here; findViewCached works only once getView() returns this
        // inflated view.
        return inflater.inflate(R.layout.fragment_playing, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(this.subscriptions != null) {
            // clear ends the position subscription but keeps the composite usable, so bindControls
            // can add to it again for a new view. The view cache is cleared too, since its entries
            // point at the destroyed view.
            this.subscriptions.clear();
        }

        this.clearViewCache();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // updateNowPlaying runs before bindControls, so the controls show the current state before
        // any listener or update can fire.
        this.updateNowPlaying();
        this.bindControls();
    }

    static {
        MAX_PROGRESS = 1000;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
