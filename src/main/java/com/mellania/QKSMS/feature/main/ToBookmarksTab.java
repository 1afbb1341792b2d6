/*
 * Maps a click on the drawer's bookmarks entry, given as Unit, to MainTab.BOOKMARKS. MainActivity
 * shares INSTANCE in its merged drawer-item stream.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class ToBookmarksTab<T, R> implements Function<T, R> {

    public static final ToBookmarksTab INSTANCE = new ToBookmarksTab();

    @NotNull
    public final MainTab toTab(@NotNull Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return MainTab.BOOKMARKS;
    }

    @Override
    public R apply(T value) {
        // Casts the value to Unit; any other type throws ClassCastException.
        return (R) toTab((Unit) value);
    }

}
