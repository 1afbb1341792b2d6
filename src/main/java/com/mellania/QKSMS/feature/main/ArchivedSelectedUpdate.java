/*
 * Stateless reducer that turns a MainViewState into a copy whose second field is a new
 * ArchivedFromDrawer and whose other fields are unchanged. INSTANCE is its single shared instance.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class ArchivedSelectedUpdate extends Lambda implements Function1 {
    public static final ArchivedSelectedUpdate INSTANCE;

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        // This is the Function1 entry point. The cast throws ClassCastException if anything other
        // than a MainViewState is passed.
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        // Throws at once if state is null, before any copy is made.
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // 509 is 511 minus 2, so only the second argument, a new ArchivedFromDrawer, is applied.
        // Every other field keeps its current value.
        return MainViewState.copy$default(state, false, new ArchivedFromDrawer(true, false, 0, 6, null), false, false, false, false, false, false, false, 509, null);
    }

    static {
        // Created once when the class loads. It holds no state, so this one instance can serve
        // every call.
        ArchivedSelectedUpdate instance = new ArchivedSelectedUpdate();
        INSTANCE = instance;
    }

    ArchivedSelectedUpdate() {
        super(1);
    }
}
