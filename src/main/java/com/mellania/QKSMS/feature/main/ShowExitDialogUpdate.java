/*
 * Stateless reducer, shared as INSTANCE, that copies a MainViewState with its first field set to
 * true and the rest unchanged.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class ShowExitDialogUpdate extends Lambda implements Function1 {
    public static final ShowExitDialogUpdate INSTANCE;

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 510 is 511 minus 1, so only the first argument, true, is applied. All other passed
        // values are ignored.
        return MainViewState.copy$default(state, true, null, false, false, false, false, false, false, false, 510, null);
    }

    static {
        ShowExitDialogUpdate instance = new ShowExitDialogUpdate();
        INSTANCE = instance;
    }

    ShowExitDialogUpdate() {
        super(1);
    }
}
