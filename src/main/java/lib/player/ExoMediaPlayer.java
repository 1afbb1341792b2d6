/*
 * Adapts ExoPlayer's SimpleExoPlayer to MediaPlayerInterface, so code written against
 * android.media.MediaPlayer listeners can drive it. The constructor hands initPlayer to
 * TaskRunner, and nearly every later call that touches exoPlayer is also sent through TaskRunner;
 * getPosition and getDuration wait up to a second for the answer. setMediaItem must come before
 * start, because prepare builds an HLS or progressive source from currentItem's play URI and
 * headers. ExoPlayer's ended state and its errors are passed back to the stored completion and
 * error listeners, which receive null in place of a MediaPlayer.
 */
package lib.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.media.MediaItem;
import lib.util.MimeChecks;
import lib.util.TaskRunner;

public class ExoMediaPlayer implements MediaPlayerInterface {

    /**
     * Built by initPlayer through TaskRunner, so it is null until that has run.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * Read by start, buildMediaSource and buildDataSourceFactory without a null check, so it must
     * be set before start.
     */
    public MediaItem currentItem;
    /**
     * These listeners are called from the ExoPlayer event listener and from prepare. Each may be
     * null and is checked before use.
     */
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onFinish) {
        completionListener = onFinish;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onError) {
        errorListener = onError;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPrepared) {
        preparedListener = onPrepared;
    }

    @Override
    public void setDataSource(String s) {

    }

    @Override
    public void setMediaItem(MediaItem currentMedia) {
        currentItem = currentMedia;
    }

    @Override
    public void setCompletionCallback(CompletionCallback callback) {
        // Wraps the argument-free callback in an OnCompletionListener that ignores its player
        // argument. It replaces any completion listener set earlier.
        setOnCompletionListener(player -> onCompletion(callback, player));
    }

    private static void onCompletion(CompletionCallback callback, MediaPlayer player) {
        callback.onComplete();
    }

    @Override
    public void changeVolume(boolean up) {

    }

    @Override
    public void startPlayback() {
        prepareAsync();
    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    /**
     * Returns before the player exists: initPlayer is queued through TaskRunner, so exoPlayer
     * stays null until it runs.
     */
    public ExoMediaPlayer() {

        TaskRunner.run(() -> {
            ExoMediaPlayer.this.initPlayer();
        });
    }

    private void initPlayer() {
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Tracks are chosen adaptively, which lets HLS switch between variants.
        // PlayerManager.appContext2 must already be set, because the selector, renderers and
        // builder all use it.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(PlayerManager.appContext2, adaptiveTrackSelectionFactory);
        // With extension renderers off, only ExoPlayer's built-in decoders are used.
        exoPlayer = new SimpleExoPlayer.Builder(PlayerManager.appContext2, new DefaultRenderersFactory(PlayerManager.appContext2).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF)).setTrackSelector(trackSelector).build();


        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Only STATE_ENDED is acted on. The listener gets null instead of a MediaPlayer,
                // so it must not use that argument.
                if (playbackState == Player.STATE_ENDED) {
                    if (completionListener != null) {
                        completionListener.onCompletion(null);
                    }
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Reported as MEDIA_ERROR_UNKNOWN, with ExoPlaybackException.type as the extra
                // code and again a null player.
                if (errorListener != null)
                    errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, error.type);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    @Override
    public void start() {
        // This only prepares, through prepareAsync; ExoPlayer starts playing once play sets
        // playWhenReady.
        startPlayback();

        // When an engine class is registered, video items also open it as an activity.
        // FLAG_ACTIVITY_NEW_TASK is required because an application context, not an activity,
        // starts it.
        if (PlayerManager.engineClass != null) {
            if (MimeChecks.isVideoMimeType(currentItem.type())) {
                Intent intent = new Intent(PlayerManager.appContext2, PlayerManager.engineClass);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PlayerManager.appContext2.startActivity(intent);
            }
        }
        // Sets the shared progress interval to 1000 ms whenever this player starts.
        PlayerManager.progressIntervalMs = 1000;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setVolume(float volumeLeft, float volumeRight) {
        // ExoPlayer takes a single volume, so only the left value is applied, on the player's
        // thread after initPlayer.
        TaskRunner.run(() -> exoPlayer.setVolume(volumeLeft));
    }

    @Override
    public void seekTo(final int position) {
        // The int position is passed to ExoPlayer, which reads it as milliseconds.
        TaskRunner.run(() -> {
            doSeekTo(position);
        });
    }

    private void doSeekTo(int position) {
        try {
            // These helpers drop every exception, including the NullPointerException raised when
            // initPlayer has not run yet.
            exoPlayer.seekTo(position);
        } catch (Exception ex) {
        }
    }

    public void prepareAsync() {
        TaskRunner.run(() -> ExoMediaPlayer.this.prepare());
    }

    private void prepare() {
        MediaSource mediaSource = buildMediaSource();
        // prepare loads the source asynchronously, so the prepared listener fires as soon as this
        // call returns, before ExoPlayer reports STATE_READY.
        exoPlayer.prepare(mediaSource);
        if (preparedListener != null)
            preparedListener.onPrepared(null);
    }

    MediaSource buildMediaSource() {
        DataSource.Factory dataSourceFactory = buildDataSourceFactory();

        // The item's own flag chooses between the HLS source and the progressive source (single
        // file) for the same play URI.
        if (currentItem.isHls()) {
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(currentItem.getPlayUri()));
        } else {
            return new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(currentItem.getPlayUri()));
        }
    }

    DataSource.Factory buildDataSourceFactory() {
        // The default agent is built from the name "app". An item header named exactly User-Agent,
        // or failing that user-agent, replaces it.
        String userAgent = Util.getUserAgent(PlayerManager.appContext2, "app");
        DataSource.Factory dataSourceFactory;
        if (currentItem.getPlayUri().toLowerCase().startsWith("http")) {
            if (currentItem.headers() != null && (currentItem.headers().containsKey("User-Agent") || currentItem.headers().containsKey("user-agent")))
                userAgent = currentItem.headers().containsKey("User-Agent") ? currentItem.headers().get("User-Agent") : currentItem.headers().get("user-agent");

            DefaultHttpDataSourceFactory httpSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
            if (currentItem.headers() != null) {
                // Every header, User-Agent included, becomes a default request property. For
                // example, {user-agent: X, Referer: r} gives userAgent X and sends both headers.
                for (Map.Entry<String, String> kv : currentItem.headers().entrySet()) {
                    httpSourceFactory.getDefaultRequestProperties().set(kv.getKey(), kv.getValue());
                }
            }

            dataSourceFactory = httpSourceFactory;
        } else {
            // Other URIs, such as files or content URIs, go to DefaultDataSourceFactory, which
            // picks a source by scheme. Item headers are not applied on this path.
            dataSourceFactory = new DefaultDataSourceFactory(PlayerManager.appContext2, userAgent, new DefaultBandwidthMeter());
        }
        return dataSourceFactory;
    }


    @Override
    public void play() {
        TaskRunner.run(() -> {
            doPlay();
        });
    }

    @Override
    public void release() {
        TaskRunner.run(() -> {
            doRelease();
        });
    }

    // Reads the position on the player's thread, waiting at most one second.
    @Override
    public long getPosition() {
        // The read runs on the executor TaskRunner::run. If it has not finished in time, or
        // exoPlayer is null, getResult is null and unboxing it throws, so the catch returns 0.
        bolts.Task<Long> task = bolts.Task.call(() -> readPosition(), TaskRunner::run);
        try {
            task.waitForCompletion(1L, TimeUnit.SECONDS);
            return task.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    @Override
    public void pause() {
        TaskRunner.run(() -> {
            doPause();
        });
    }

    @Override
    public void stop() {
        TaskRunner.run(() -> {
            doStop();
        });
    }

    @Override
    public boolean isBuffering() {
        // Always reports false, whatever state ExoPlayer is in.
        return false;
    }

    private void doPlay() {
        try {
            // play and pause only flip playWhenReady. ExoPlayer starts once it is ready, so a play
            // issued before preparation finishes still takes effect.
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception ex) {
        }
    }

    private void doRelease() {
        try {
            exoPlayer.release();
        } catch (Exception ex) {
        }
    }

    private Long readPosition() {
        return exoPlayer.getCurrentPosition();
    }

    private void doPause() {
        try {
            exoPlayer.setPlayWhenReady(false);
        } catch (Exception ex) {
        }
    }

    private void doStop() {
        try {
            // Unlike release, stop leaves the player usable for another prepare.
            exoPlayer.stop();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean isPlayWhenReady() {
        // Read directly on the caller's thread, not through TaskRunner; false until initPlayer has
        // built the player.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public long getDuration() {
        // Uses the same one-second wait as getPosition, returning 0 on timeout or failure. While
        // the duration is unknown, ExoPlayer returns C.TIME_UNSET, which is passed on unchanged.
        bolts.Task<Long> task = bolts.Task.call(() -> readDuration(), TaskRunner::run);
        try {
            task.waitForCompletion(1L, TimeUnit.SECONDS);
            return task.getResult();
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0L;
        }
    }

    private Long readDuration() {
        return exoPlayer.getDuration();
    }
}
