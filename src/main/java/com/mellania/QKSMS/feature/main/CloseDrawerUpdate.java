/*
 * Stateless reducer, shared through INSTANCE, that returns a copy of a MainViewState with its
 * third field set to false and all other fields kept.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class CloseDrawerUpdate extends Lambda implements Function1 {
    public static final CloseDrawerUpdate INSTANCE;

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 507 is 511 minus 4, so only the third argument, false, is applied. The other values
        // passed here are placeholders that copy$default ignores.
        return MainViewState.copy$default(state, false, null, false, false, false, false, false, false, false, 507, null);
    }

    static {
        CloseDrawerUpdate instance = new CloseDrawerUpdate();
        INSTANCE = instance;
    }

    CloseDrawerUpdate() {
        super(1);
    }
}
