/*
 * Stateless reducer, shared as INSTANCE, that copies a MainViewState with its third field set to
 * false. For the same input its result matches CloseDrawerUpdate's.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class HideExitDialogUpdate extends Lambda implements Function1 {
    public static final HideExitDialogUpdate INSTANCE;

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 507 (511 minus 4) applies only the third argument. The false values in the other
        // slots are ignored.
        return MainViewState.copy$default(state, false, null, false, false, false, false, false, false, false, 507, null);
    }

    static {
        HideExitDialogUpdate instance = new HideExitDialogUpdate();
        INSTANCE = instance;
    }

    HideExitDialogUpdate() {
        super(1);
    }
}
