/*
 * Starts the smooth progress animation on an activity's bar, if it has one.
 */
package lib.util;

import android.app.Activity;
import android.view.View;

import com.progress.smooth.SmoothProgressManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import www.webplayer.R;

public final class ProgressUtils {
    private ProgressUtils() {
    }

    /**
     * Shows the activity's smooth_progress_bar for a while, if its layout has one.
     */
    public static void showProgress(Activity activity) {
        View bar = activity.findViewById(R.id.smooth_progress_bar);
        // The instanceof test also covers a missing view, because findViewById then returns null.
        if (bar instanceof SmoothProgressBar) {
            // A new manager wraps the bar on each call.
            SmoothProgressManager.show$default(new SmoothProgressManager((SmoothProgressBar) bar), 0, 1, null);
        }
    }
}
