/*
 * Hands runnables to the Bolts background executor, with no promised order among them.
 */
package lib.util;

import bolts.Task;

/**
 * Runs work off the main thread, on the shared background pool.
 */
public class ThreadUtils {
    public static void execute(Runnable runnable) {
        Task.BACKGROUND_EXECUTOR.execute(runnable);
    }
}
