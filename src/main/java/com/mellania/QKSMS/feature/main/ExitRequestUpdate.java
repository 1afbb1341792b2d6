/*
 * Stateless reducer, shared as INSTANCE, that copies a MainViewState with its third field set to
 * true.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class ExitRequestUpdate extends Lambda implements Function1 {
    public static final ExitRequestUpdate INSTANCE;

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        // Throws before copying if state is null.
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 507 (511 minus 4) applies only the third argument, true. Every other field keeps
        // the value it has in state.
        return MainViewState.copy$default(state, false, null, true, false, false, false, false, false, false, 507, null);
    }

    static {
        ExitRequestUpdate instance = new ExitRequestUpdate();
        INSTANCE = instance;
    }

    ExitRequestUpdate() {
        super(1);
    }
}
