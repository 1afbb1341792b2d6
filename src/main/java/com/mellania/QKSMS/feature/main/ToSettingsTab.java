package com.mellania.QKSMS.feature.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Maps a settings-entry click (Unit) to MainTab.SETTINGS, the same tab as ThemesToSettingsTab
 * gives.
 */
final class ToSettingsTab<T, R> implements Function<T, R> {

    public static final ToSettingsTab INSTANCE = new ToSettingsTab();

    @NotNull
    public final MainTab toTab(@NotNull Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return MainTab.SETTINGS;
    }

    @Override
    public R apply(T value) {
        return (R) toTab((Unit) value);
    }

}
