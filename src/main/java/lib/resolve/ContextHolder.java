/*
 * Holds one application Context in a static field, set and read through INSTANCE and used by
 * YoutubeResolver; getContext throws UninitializedPropertyAccessException until setContext has
 * run.
 */
package lib.resolve;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ContextHolder {

    public static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public static @NotNull Context context;

    public final void setContext(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        ContextHolder.context = context;
    }

    public final @NotNull Context getContext() {
        Context context = ContextHolder.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }
        return context;
    }
}
