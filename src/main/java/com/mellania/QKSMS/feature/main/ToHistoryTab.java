/*
 * Maps a click on the drawer's recent entry, given as Unit, to MainTab.HISTORY. MainActivity
 * shares INSTANCE in its merged drawer-item stream.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class ToHistoryTab<T, R> implements Function<T, R> {

    public static final ToHistoryTab INSTANCE = new ToHistoryTab();

    @NotNull
    public final MainTab toTab(@NotNull Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return MainTab.HISTORY;
    }

    @Override
    public R apply(T value) {
        // Casts the value to Unit; any other type throws ClassCastException.
        return (R) toTab((Unit) value);
    }

}
