/*
 * Reducer that copies a MainViewState with its fifth field set to the show value captured at
 * construction.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class ShowRatingUpdate extends Lambda implements Function1 {
    final Boolean show;

    ShowRatingUpdate(Boolean show) {
        super(1);
        this.show = show;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 495 is 511 minus 16, clearing the fifth bit, so only the fifth argument, show, is
        // applied. show is unboxed here, so it must not be null.
        return MainViewState.copy$default(state, false, null, false, false, show, false, false, false, false, 495, null);
    }
}
