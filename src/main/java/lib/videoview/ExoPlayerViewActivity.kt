/*
 * Plays the video of PlayerManager's engine full screen in a PlayerView, with a timed ad slot,
 * picture-in-picture and a media session. onCreate finishes the activity when there is no engine.
 * Otherwise initPlayer drops any earlier binding, takes the engine's SimpleExoPlayer, puts it in
 * the view, adds listeners and starts a media session on it. Each prepared event from
 * PlayerManager repeats initPlayer and restarts the ad timer. The timer fires on its own thread
 * and moves the ad work onto the main thread. sharedPlayer remembers the last bound player so
 * releasePlayer can detach from it.
 */
package lib.videoview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiConsumer

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import lib.player.ExoMediaPlayer
import lib.player.PlayerManager
import lib.util.AndroidUtils

import rx.functions.Func0

class ExoPlayerViewActivity : AppCompatActivity() {

    companion object {
        /**
         * When set and it returns false, startAdTimer schedules nothing; a null value lets ads
         * run.
         */
        private var adSkipCondition: Func0<Boolean>? = null
        private var adDisplayer: BiConsumer<Activity, FrameLayout>? = null
        /**
         * Kept in the companion, so it is shared by every instance; holds the player last bound by
         * initPlayer.
         */
        private var sharedPlayer: SimpleExoPlayer? = null
        /**
         * Minutes between ad refreshes; 15 gives a period of 15 × 60_000 = 900_000 ms.
         */
        private var refreshMinutes = 15

        fun getAdDisplayer() = adDisplayer
    }

    private var adTimer: Timer? = null
    // The latest ad tick's work and media session, ended with the activity.
    private var adJob: Job? = null
    private var session: MediaSessionCompat? = null
    /**
     * Holds the preparedEvents subscription; releasePlayer clears it, so right after initPlayer
     * there is exactly one.
     */
    private var disposables = CompositeDisposable()
    private val videoListener = object : VideoListener {
        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            // Nothing
        }

        // Hides the error or status message once video actually renders.
        override fun onRenderedFirstFrame() {
            findViewById<TextView>(R.id.exo_text_message).visibility = View.GONE
        }
    }

    private val playerListener = object : Player.EventListener {
        // Both this and onPlayerStateChanged write the same progress bar, so whichever event comes
        // last decides its visibility.
        override fun onLoadingChanged(isLoading: Boolean) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility =
                if (isLoading) View.VISIBLE else View.GONE
        }

        override fun onSeekProcessed() {
            // Nothing
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            // Nothing
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // Nothing
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            findViewById<ProgressBar>(R.id.progress_bar).visibility =
                if (playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            // Nothing
        }

        // The failure text stays visible until a later first frame hides it.
        override fun onPlayerError(error: ExoPlaybackException) {
            findViewById<TextView>(R.id.exo_text_message).apply {
                visibility = View.VISIBLE
                text = "Error: ${error?.message}"
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            // NO-OP
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            // NO-OP
        }

        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            // NO-OP
        }
    }

    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        // Lays content out under hidden status and navigation bars in immersive mode;
        // onWindowFocusChanged applies it again on each focus gain.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    /**
     * Rebinds the view to the engine's current player and returns it. Returns null when the engine
     * is not an ExoMediaPlayer, which leaves the view without a player.
     */
    fun initPlayer(): SimpleExoPlayer? {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        releasePlayer()

        val player = (PlayerManager.engine as? ExoMediaPlayer)?.exoPlayer

        findViewById<PlayerView>(R.id.player_view)?.player = player

        sharedPlayer = player
        attachPlayer(player)
        // Must come after the view assignment, because setupMediaSession reads the player from the
        // view.
        setupMediaSession()

        return player
    }

    fun attachPlayer(player: SimpleExoPlayer?) {
        player?.addVideoListener(videoListener)
        player?.addListener(playerListener)

        // Each prepared event calls initPlayer, whose releasePlayer clears this subscription
        // before attachPlayer adds a fresh one, and then restarts the ad timer.
        disposables.add(PlayerManager.preparedEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                initPlayer()
                startAdTimer()
            })
    }

    /**
     * Finishes the activity when obj is null and returns true so the caller can return at once.
     */
    fun finishIfNull(obj: Any?): Boolean {
        if (obj == null) {
            finish()
            return true
        }
        return false
    }

    /**
     * Cancels any running timer before scheduling, so the repeated calls from prepared events keep
     * a single timer.
     */
    fun startAdTimer() {
        if (adSkipCondition?.call() == false) return // Show ads?

        adTimer?.cancel() // Stop previous

        val runner = this
        // First tick after interval ms (5_000 in debug, 15_000 otherwise), then once per period;
        // with refreshMinutes 15 that is every 900_000 ms.
        val period = refreshMinutes.toLong() * 60_000
        val interval = if (BuildConfig.BUILD_TYPE == "debug") 5_000L else 15_000L
        adTimer = Timer()
        adTimer?.scheduleAtFixedRate(PlayerAdRefreshTask(this, runner), interval, period)

        // Closing hides the button and empties the container until the next tick fills it again.
        findViewById<ImageButton>(R.id.button_close).setOnClickListener {
            it.visibility = View.GONE
            findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
        }
    }

    /**
     * host and activity are the same instance, since startAdTimer passes this twice. run executes
     * on the Timer thread, so it launches on the main dispatcher before touching views.
     */
    private class PlayerAdRefreshTask(
        private val host: ExoPlayerViewActivity,
        private val activity: ExoPlayerViewActivity
    ) : TimerTask() {
        override fun run() {
            host.adJob = GlobalScope.launch(Dispatchers.Main) {
                adDisplayer?.accept(activity, host.findViewById(R.id.ad_container))

                // Waits 5 s before checking the container, so the displayer has time to add its
                // view.
                delay(5000)

                // Show the close button only when an ad was placed
                val adContainer = host.findViewById<FrameLayout>(R.id.ad_container)
                host.findViewById<ImageButton>(R.id.button_close).visibility =
                    if (adContainer.childCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Needs API 24 and the picture-in-picture system feature; API 26 and up pass default params.
     * Any exception is swallowed, so a refused request leaves the activity as it is.
     */
    fun enterPictureInPicture() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                } else {
                    @Suppress("DEPRECATION")
                    enterPictureInPictureMode()
                }
            }
        } catch (ex: Exception) {
            // NO-OP
        }
    }

    fun setupMediaSession() {
        try {
            // On API 19 and lower no session is created.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) return

            val mediaSession = MediaSessionCompat(this, packageName)
            session = mediaSession
            val mediaSessionConnector = MediaSessionConnector(mediaSession)
            // Uses the view's player, so initPlayer must already have set it.
            mediaSessionConnector.setPlayer(findViewById<PlayerView>(R.id.player_view).player)
            mediaSession.isActive = true
        } catch (ex: Exception) {
            // A failure here only shows a toast; the player keeps playing.
            AndroidUtils.showToast(applicationContext, ex.message)
        }
    }

    /**
     * The subscription is cleared and the listeners are removed before the old player may be
     * released.
     */
    fun releasePlayer() {
        disposables.clear()
        session?.release()
        sharedPlayer?.removeVideoListener(videoListener)
        sharedPlayer?.removeListener(playerListener)
        // The engine's current player stays with PlayerManager, which releases it; only one the
        // engine has left behind is released here.
        sharedPlayer?.takeIf { it !== (PlayerManager.engine as? ExoMediaPlayer)?.exoPlayer }?.release()
    }

    override fun onBackPressed() {
        try {
            // On devices with picture-in-picture, back shrinks the video into a small window
            // instead of leaving.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
            ) {
                enterPictureInPicture()
            } else {
                super.onBackPressed()
            }
        } catch (ex: Exception) {
            // NO-OP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player_view)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Check player
        if (finishIfNull(PlayerManager.engine)) return

        initPlayer()

        val pv = findViewById<PlayerView>(R.id.player_view)
        // initPlayer leaves the view without a player when the engine is not an ExoMediaPlayer;
        // the activity then finishes without starting ads.
        if (finishIfNull(pv?.player)) return

        startAdTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback through PlayerManager, then releases the bindings and cancels the ad
        // timer and the latest ad job.
        PlayerManager.stopAsync()
        releasePlayer()
        adTimer?.cancel()
        adJob?.cancel()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        // Controls are hidden in the small window and restored on return.
        findViewById<PlayerView>(R.id.player_view).useController = !isInPictureInPictureMode
    }

    @SuppressLint("NewApi")
    override fun onStop() {
        super.onStop()
        // On picture-in-picture devices a stopped activity finishes and removes its task, so
        // onDestroy then stops playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            finishAndRemoveTask()
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving through Home also enters picture-in-picture where supported.
        enterPictureInPicture()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can bring the system bars back, so immersive mode is set again on each gain.
        if (hasFocus) {
            hideSystemUi()
        }
    }
}
