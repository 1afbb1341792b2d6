/*
 * Reducer that copies a MainViewState with its third field set to the open value captured at
 * construction. Unlike the singleton reducers, a new instance carries each value.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class DrawerOpenUpdate extends Lambda implements Function1 {
    final Boolean open;

    DrawerOpenUpdate(Boolean open) {
        super(1);
        this.open = open;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // As with mask 507 elsewhere, only the third argument is applied. open is unboxed there,
        // so a null open throws NullPointerException.
        return MainViewState.copy$default(state, false, null, open, false, false, false, false, false, false, 507, null);
    }
}
