/*
 * Shows the video of the shared MediaPlayer engine held by PlayerManager and answers the on-screen
 * controls. onCreate takes the engine, subscribes to error and completion events and builds the
 * controls. surfaceCreated attaches the display and starts async preparation. onVideoSizeChanged
 * and onConfigurationChanged resize the ResizeSurfaceView, using the cached video size in between.
 * onDestroy unsubscribes and calls exitPlayer, which releases the player and the engine, closes
 * the screen and publishes that no media is current.
 */
package lib.videoview;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import lib.media.MediaItem;
import lib.player.PlayerBase;
import lib.player.PlayerManager;
import lib.util.AndroidUtils;

import rx.subscriptions.CompositeSubscription;

public class VideoViewActivity2 extends AppCompatActivity implements MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, VideoControls.Listener {
    ResizeSurfaceView surfaceView;
    MediaPlayer mediaPlayer;
    CompositeSubscription subscriptions;
    /**
     * Zero until the player reports a size; onConfigurationChanged skips resizing while either is
     * zero.
     */
    private int videoWidth;
    private int videoHeight;
    private View container;
    public static int getScreenWidth(Context context) {
        // Falls back to 100 pixels when the display lookup throws.
        int width = 100;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception ex) {
            Log.i("VideoViewActivity", ex.getMessage());
        }
        return width;
    }
    VideoControls controls;
    private View loadingView;
    /**
     * Set on completion and cleared by start, so isEnded tells the controls whether playback
     * reached the end.
     */
    private boolean ended;

    private void onPlaybackFinished(MediaItem mediaItem) {
        // Finishing leads to onDestroy, which releases the player through exitPlayer.
        ended = true;
        finish();
    }

    public static int getScreenHeight(Context context) {
        int height = 100;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;
        } catch (Exception ex) {
            Log.i("VideoViewActivity", ex.getMessage());
        }
        return height;
    }


    private void onPlayerError(PlayerBase.PlayerError playerError) {
        // The error's message is toasted before the screen closes.
        AndroidUtils.showToast(this, playerError.error.getMessage());
        finish();
    }


    private boolean onSurfaceTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed after showing the controls.
        controls.show();
        return false;
    }

    /**
     * Exceptions are swallowed and the field is nulled, so repeated calls from exitPlayer and
     * onDestroy are harmless.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }
    }

    private void updateVideoSize() {
        try {
            // The container's current size is the space the video must fit; any exception is
            // dropped, so a call after the player is released has no effect.
            surfaceView.setVideoSize(
                    container.getWidth(),
                    container.getHeight(),
                    mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight()
            );
        } catch (Exception ignored) {
        }
    }

    @Override
    public void start() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // Only a successful start clears the ended flag.
                ended = false;
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "start" : ex.getMessage());
        }
    }

    @Override
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(position);
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "seekTo" : ex.getMessage());
        }
    }

    @Override
    public void pause() {
        // Pausing goes through PlayerManager rather than the local player reference.
        PlayerManager.pausing();
    }


    @Override
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "getDuration" : ex.getMessage());
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "getCurrentPosition" : ex.getMessage());
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "isPlaying" : ex.getMessage());
        }
        return false;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public int getBufferPercentage() {
        // No buffering progress is reported.
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        // Full screen here means a requested landscape orientation; toggleFullScreen flips between
        // that and portrait.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        setRequestedOrientation(isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    @Override
    public void exitPlayer() {
        // The order matters: the local player is reset and released first, then the engine, then
        // the screen closes and subscribers receive null as the current media.
        releasePlayer();
        PlayerManager.releaseEngine();
        finish();
        PlayerManager.currentMediaChanges.onNext(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (videoWidth > 0 && videoHeight > 0) {
                // The whole screen is used as the available space, with the video size cached from
                // onVideoSizeChanged.
                surfaceView.setVideoSize(getScreenWidth(this), getScreenHeight(this), videoWidth, videoHeight);
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "onConfigurationChanged" : ex.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("VideoViewActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        // Without a MediaPlayer engine or media, only the layout is shown, and mediaPlayer,
        // subscriptions and controls stay null. Later callbacks therefore rely on their null checks.
        if (!(PlayerManager.engine instanceof MediaPlayer) || PlayerManager.currentMedia == null) {
            // Returning here leaves the field defaults in place.
            return;
        }
        mediaPlayer = (MediaPlayer) PlayerManager.engine;

        subscriptions = new CompositeSubscription();
        subscriptions.add(PlayerManager.errorEvents.subscribe(this::onPlayerError));
        subscriptions.add(PlayerManager.completionEvents.subscribe(this::onPlaybackFinished));
        surfaceView = findViewById(R.id.videoSurface);
        container = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        controls = new VideoControls.Builder(this, this)
                .setTitle(PlayerManager.currentMedia == null ? "null" : PlayerManager.currentMedia.title())
                .setSurfaceView(surfaceView).enableVolumeGesture(true).enableBrightnessGesture(true).enableSeekGesture(true)
                .setBackIcon(R.drawable.video_top_back)
                .setPauseIcon(R.drawable.ic_media_pause)
                .setPlayIcon(R.drawable.ic_media_play).setShrinkIcon(R.drawable.ic_media_fullscreen_shrink).setStretchIcon(R.drawable.ic_media_fullscreen_stretch)
                .build(findViewById(R.id.videoSurfaceContainer));

        loadingView.setVisibility(View.VISIBLE);
        surfaceView.setOnTouchListener(this::onSurfaceTouch);
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        exitPlayer();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reporting touches as unhandled leaves them to the surface listener and the controls.
        return false;
    }


    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        try {
            // Dimensions are read from the player rather than the callback arguments; zero sizes
            // are cached but do not trigger a resize.
            videoHeight = mp.getVideoHeight();
            videoWidth = mp.getVideoWidth();
            if (videoHeight > 0 && videoWidth > 0) {
                // runOnUiThread keeps layout changes on the UI thread whichever thread delivers
                // this callback.
                runOnUiThread(this::updateVideoSize);
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "onVideoSizeChanged" : ex.getMessage());
        }
    }

    /**
     * Nothing is done here; sizing follows the video size and configuration callbacks.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mediaPlayer != null) {
                // Preparation starts only after a surface exists, so decoded frames have a
                // display.
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepareAsync();
                MediaItem item = PlayerManager.getCurrentMedia();
                // A missing media item throws here and is logged by the catch; a screen-bright
                // wake lock is requested only for types containing "video".
                if (item.type() != null && item.type().contains("video")) {
                    mediaPlayer.setWakeMode(this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
                }
            }
        } catch (Exception ex) {
            Log.e("VideoViewActivity", ex.getMessage() == null ? "surfaceCreated" : ex.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The shared engine outlives the surface: it only loses the display, which a later
        // surfaceCreated attaches again; onDestroy releases it.
        try {
            if (mediaPlayer != null)
                mediaPlayer.setDisplay(null);
        } catch (Exception ignored) {
        }
    }


}
