/*
 * Writes every header of an OkHttp Headers set to the Android info log, one "name: value" line
 * each, through the shared instance.
 */
package lib.server;

import android.util.Log;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;

public final class HeaderLogger {

    public static final HeaderLogger instance = new HeaderLogger();

    private HeaderLogger(){}

    public final void logHeaders(@NotNull String tag, @NotNull Headers headers) {
        // names() yields each name once, and get returns a single value for it, so repeated
        // headers log only one of their values.
        for (String name : headers.names()) {
            Log.i(tag, name + ": " + headers.get(name));
        }
    }
}
