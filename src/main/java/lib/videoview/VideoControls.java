/*
 * Inflates R.layout.video_controls, adds it to the given container and drives it through the
 * Listener, which supplies playback state and takes commands. show makes the bars visible, starts
 * a once-a-second update loop and resets a three-second hide timer; every user action calls show,
 * so the timer restarts. Positions from the Listener are mapped onto a seek bar scaled from 0 to
 * 1000. The Builder collects the title, icons, surface and gesture switches, and build creates and
 * shows the controls at once.
 */
package lib.videoview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.player.Utils;

/**
 * On-screen controls over a video surface: back, title, play/pause, seek bar with times and
 * full-screen toggle. They show on touch and hide after three seconds; swipes seek (sideways) and
 * set the volume (right half) or brightness (left half) where enabled.
 */
public class VideoControls {
    /**
     * Implemented by the player. seekTo, getDuration and getCurrentPosition share one time unit,
     * and getBufferPercentage is read as 0 to 100.
     */
    public interface Listener {
        void start();

        void pause();

        void seekTo(int position);

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();

        boolean isEnded();

        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();

        void exitPlayer();
    }

    private final Builder builder;
    private final View root;
    /**
     * Bound to the main looper, so tick and hide always run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so removeCallbacks can cancel a pending hide.
     */
    private final Runnable hide = this::hide;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            // Reposts itself only while root is visible; hide ends the loop by removing the
            // callback.
            if (root.getVisibility() == View.VISIBLE) handler.postDelayed(this, 1000);
        }
    };

    VideoControls(Builder builder, ViewGroup container) {
        this.builder = builder;
        // attachToRoot is false because the view is added explicitly on the next line.
        root = LayoutInflater.from(builder.activity).inflate(R.layout.video_controls, container, false);
        container.addView(root);
        ((TextView) root.findViewById(R.id.video_title)).setText(builder.title);
        ImageButton back = root.findViewById(R.id.video_back);
        back.setImageResource(builder.backIcon);
        back.setOnClickListener(v -> builder.listener.exitPlayer());
        // Toggles from the listener's current state; show then restarts tick, which refreshes the
        // icon.
        root.findViewById(R.id.video_play).setOnClickListener(v -> {
            if (builder.listener.isPlaying()) builder.listener.pause();
            else builder.listener.start();
            show();
        });
        root.findViewById(R.id.video_fullscreen).setOnClickListener(v -> {
            builder.listener.toggleFullScreen();
            show();
        });
        ((SeekBar) root.findViewById(R.id.video_seek)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips changes made by update. Example: duration 120000 and progress 250
                // give 30000; the long math keeps duration times 1000 from overflowing int.
                if (fromUser) builder.listener.seekTo((int) ((long) builder.listener.getDuration() * progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the hide timer once the drag ends.
                show();
            }
        });
        GestureDetector gestures = new GestureDetector(builder.activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so scroll and tap events follow.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap toggles the bars; hide leaves root visible, so taps keep arriving.
                if (root.findViewById(R.id.video_bars).getVisibility() == View.VISIBLE) hide();
                else show();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                View surface = builder.surfaceView;
                // dx and dy are distances since the previous event, positive when the finger moves
                // left or up. Negating dx makes a rightward swipe positive and an upward swipe
                // stays positive, each as a share of the surface size. surfaceView must be set
                // before the first swipe.
                float share = Math.abs(dx) > Math.abs(dy) ? -dx / surface.getWidth() : dy / surface.getHeight();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (builder.seekGesture)
                        builder.listener.seekTo(builder.listener.getCurrentPosition() + (int) (share * 60000));
                } else if (e1.getX() > surface.getWidth() / 2f) {
                    if (builder.volumeGesture) {
                        AudioManager audio = (AudioManager) builder.activity.getSystemService(Context.AUDIO_SERVICE);
                        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Example: max 15 and share 0.1 give 1.5, which rounds to +2; the result
                        // is clamped to 0..max.
                        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + Math.round(share * max);
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                    }
                } else if (builder.brightnessGesture) {
                    WindowManager.LayoutParams lp = builder.activity.getWindow().getAttributes();
                    // A negative brightness means no override, so the change starts from 0.5 and
                    // the result stays within 0.01 to 1. Example: 0.5 plus a share of 0.2 gives
                    // 0.7.
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, (lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness) + share));
                    builder.activity.getWindow().setAttributes(lp);
                }
                show();
                return true;
            }
        });
        // Every touch on root goes to the detector.
        root.setOnTouchListener((v, e) -> gestures.onTouchEvent(e));
        show();
    }

    public void show() {
        root.findViewById(R.id.video_bars).setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
        // Removing before posting keeps only one tick loop and one hide timer pending.
        handler.removeCallbacks(tick);
        handler.post(tick);
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, 3000);
    }

    void hide() {
        root.findViewById(R.id.video_bars).setVisibility(View.GONE);
        handler.removeCallbacks(tick);
    }

    void update() {
        int position = builder.listener.getCurrentPosition(), duration = builder.listener.getDuration();
        ((TextView) root.findViewById(R.id.video_position)).setText(Utils.formatDuration(position));
        ((TextView) root.findViewById(R.id.video_duration)).setText(Utils.formatDuration(duration));
        SeekBar seek = root.findViewById(R.id.video_seek);
        // Example: position 30000 of 120000 gives 250; the bar shows 0 when the duration is 0 or
        // unknown.
        seek.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        // Multiplying the percentage by 10 matches the 0 to 1000 scale.
        seek.setSecondaryProgress(builder.listener.getBufferPercentage() * 10);
        ((ImageButton) root.findViewById(R.id.video_play)).setImageResource(builder.listener.isPlaying() ? builder.pauseIcon : builder.playIcon);
        ((ImageButton) root.findViewById(R.id.video_fullscreen)).setImageResource(builder.listener.isFullScreen() ? builder.shrinkIcon : builder.stretchIcon);
    }

    /**
     * Unset icons stay 0 and an unset title stays null.
     */
    public static class Builder {
        final Activity activity;
        final Listener listener;
        String title;
        SurfaceView surfaceView;
        boolean volumeGesture, brightnessGesture, seekGesture;
        int backIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon;

        public Builder(Activity activity, Listener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder enableVolumeGesture(boolean enable) {
            volumeGesture = enable;
            return this;
        }

        public Builder enableBrightnessGesture(boolean enable) {
            brightnessGesture = enable;
            return this;
        }

        public Builder enableSeekGesture(boolean enable) {
            seekGesture = enable;
            return this;
        }

        public Builder setBackIcon(int icon) {
            backIcon = icon;
            return this;
        }

        public Builder setPauseIcon(int icon) {
            pauseIcon = icon;
            return this;
        }

        public Builder setPlayIcon(int icon) {
            playIcon = icon;
            return this;
        }

        public Builder setShrinkIcon(int icon) {
            shrinkIcon = icon;
            return this;
        }

        public Builder setStretchIcon(int icon) {
            stretchIcon = icon;
            return this;
        }

        /**
         * Inflates and attaches the controls and shows them right away.
         */
        public VideoControls build(ViewGroup container) {
            return new VideoControls(this, container);
        }
    }
}
