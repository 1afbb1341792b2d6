/*
 * Process-wide holder of a Context. initialize or setContext stores it in a static field, and
 * getContext returns it, throwing if nothing has been stored yet.
 */
package lib.browser;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class Bootstrap
{
    public static final Bootstrap INSTANCE = new Bootstrap();
    @NotNull
    public static Context context;

    private Bootstrap()
    {
    }

    @NotNull
    public final Context getContext() {
        Context context = Bootstrap.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
        }
        return context;
    }

    /**
     * Same effect as setContext; both throw on a null context.
     */
    public final void initialize( @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Bootstrap.context = context;
    }

    public final void setContext( @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "<set-?>");
        Bootstrap.context = context;
    }


}
