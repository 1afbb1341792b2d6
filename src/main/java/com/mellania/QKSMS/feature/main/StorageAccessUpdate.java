/*
 * Reducer that copies a MainViewState with its ninth and last field set to the hasStorage value
 * captured at construction.
 */
package com.mellania.QKSMS.feature.main;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class StorageAccessUpdate extends Lambda implements Function1 {
    final Boolean hasStorage;

    StorageAccessUpdate(Boolean hasStorage) {
        super(1);
        this.hasStorage = hasStorage;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object state) {
        return this.reduce((MainViewState) state);
    }

    @NotNull
    public final MainViewState reduce(@NotNull MainViewState state) {
        Intrinsics.checkParameterIsNotNull(state, "$receiver");
        // Mask 255 is 511 minus 256, clearing the ninth bit, so only the ninth argument is
        // applied. A null hasStorage throws on unboxing.
        return MainViewState.copy$default(state, false, null, false, false, false, false, false, false, hasStorage, 255, null);
    }
}
