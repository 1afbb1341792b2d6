/*
 * Runs a callable on bolts' background executor, returning its pending task.
 */
package tasks;

import java.util.concurrent.Callable;

/**
 * Runs work off the calling thread.
 */
public class Task {

    public static <T> bolts.Task<T> execute(Callable<T> callable) {
        return bolts.Task.callInBackground(callable);
    }
}
