/*
 * Maps a click on the drawer's local-files entry, given as Unit, to MainTab.LOCAL_FILES.
 * MainActivity shares INSTANCE in its merged drawer-item stream.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

final class ToLocalFilesTab<T, R> implements Function<T, R> {

    public static final ToLocalFilesTab INSTANCE = new ToLocalFilesTab();

    @NotNull
    public final MainTab toTab(@NotNull Unit it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return MainTab.LOCAL_FILES;
    }

    @Override
    public R apply(T value) {
        // Casts the value to Unit; any other type throws ClassCastException.
        return (R) toTab((Unit) value);
    }

}
