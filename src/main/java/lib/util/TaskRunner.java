/*
 * Sends work to the main thread through one handler created on first use.
 */
package lib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the player's thread, the main looper (ExoPlayer's views need the player there): at
 * once when already on it, else posted in order.
 */
public class TaskRunner {
    static Handler handler;

    public static void run(Runnable runnable) {
        // On the main thread the work runs inside run before it returns, unlike UiTasks, which
        // always posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
