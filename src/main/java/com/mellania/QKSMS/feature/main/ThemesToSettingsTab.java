/*
 * An RxJava Function that ignores its input and always yields MainTab.SETTINGS. INSTANCE can be
 * shared because the class keeps no state.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Maps a themes-entry click (Unit) to MainTab.SETTINGS. A null value throws before mapping.
 */
final class ThemesToSettingsTab<T, R> implements Function<T, R> {

    public static final ThemesToSettingsTab INSTANCE = new ThemesToSettingsTab();

    @NotNull
    public final MainTab toTab(@NotNull Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return MainTab.SETTINGS;
    }

    @Override
    public R apply(T value) {
        // The cast to Unit runs before toTab, so a value that is not Unit fails with
        // ClassCastException.
        return (R) toTab((Unit) value);
    }

}
