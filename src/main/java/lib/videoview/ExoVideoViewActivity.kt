/*
 * Holds an ad slot while PlayerManager's engine plays, with no player view of its own. The
 * activity finishes when there is no engine. Otherwise it starts an ad timer whose ticks fill the
 * ad container on the main thread and show a close button once an ad is present. onDestroy stops
 * playback through PlayerManager and cancels the timer.
 */
package lib.videoview

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import io.reactivex.functions.BiConsumer

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import lib.player.PlayerManager

import rx.functions.Func0

class ExoVideoViewActivity : AppCompatActivity() {

    companion object {
        private var adSkipCondition: Func0<Boolean>? = null
        private var adDisplayer: BiConsumer<Activity, FrameLayout>? = null
        private var refreshMinutes = 15

        fun getAdDisplayer() = adDisplayer
    }

    private var adTimer: Timer? = null

    fun finishIfNull(obj: Any?): Boolean {
        if (obj == null) {
            finish()
            return true
        }
        return false
    }

    fun startAdTimer() {
        // A false result from adSkipCondition skips ads; a null condition lets them run.
        if (adSkipCondition?.call() == false) return // Show ads?
        val runner = this
        // Debug builds tick first after 5_000 ms, then every 15_000 ms. Other builds tick first
        // after 15_000 ms, then every refreshMinutes × 60_000 ms, which is 900_000 for 15.
        val period = if (BuildConfig.BUILD_TYPE != "debug") {
            refreshMinutes.toLong() * 60_000
        } else {
            15_000L
        }
        val interval = if (BuildConfig.BUILD_TYPE == "debug") {
            5_000L
        } else {
            15_000L
        }
        adTimer = Timer()
        adTimer?.scheduleAtFixedRate(VideoAdRefreshTask(this, runner), interval, period)

        // Closing hides the button and empties the container until the next tick.
        findViewById<ImageButton>(R.id.button_close).setOnClickListener {
            it.visibility = View.GONE
            findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
        }
    }

    /**
     * Receives this activity twice. run executes on the Timer thread and moves to the main
     * dispatcher before touching views.
     */
    private class VideoAdRefreshTask(
        private val host: ExoVideoViewActivity,
        private val activity: ExoVideoViewActivity
    ) : TimerTask() {
        override fun run() {
            GlobalScope.launch(Dispatchers.Main) {
                adDisplayer?.accept(activity, host.findViewById(R.id.ad_container))

                // After 5 s the close button shows only if the displayer has added a view.
                delay(5000)

                // Show the close button only when an ad was placed
                val adContainer = host.findViewById<FrameLayout>(R.id.ad_container)
                host.findViewById<ImageButton>(R.id.button_close).visibility =
                    if (adContainer.childCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_video_view)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Check player
        if (finishIfNull(PlayerManager.engine)) return
        startAdTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops playback before cancelling the timer, so no further ticks are scheduled once the
        // activity is gone.
        PlayerManager.stopAsync()
        adTimer?.cancel()
    }
}
