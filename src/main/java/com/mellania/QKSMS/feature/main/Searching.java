/*
 * Holds the search page state as a MainPage: a loading flag and a nullable list of SearchResult.
 * Equality, hashing and the text form are all built from both fields.
 */
package com.mellania.QKSMS.feature.main;

import com.mellania.QKSMS.model.SearchResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Searching extends MainPage {
    private final boolean loading;
    @Nullable
    private final List<SearchResult> data;

    public Searching() {
        // Mask 3 has both low bits set, so loading falls back to false and data to null.
        this(false, (List)null, 3, (DefaultConstructorMarker)null);
    }

    public Searching(boolean loading, @Nullable List<SearchResult> data) {
        super((DefaultConstructorMarker)null);
        this.loading = loading;
        this.data = data;
    }

    public Searching(boolean loading, List data, int mask, DefaultConstructorMarker marker) {
        // The value 1 in mask replaces loading with false, and the value 2 replaces data with
        // null. For example, mask 2 keeps the given loading but drops data.
        this((mask & 1) != 0 ? false : loading, (mask & 2) != 0 ? (List) null : data);
    }

    @Nullable
    public final List<SearchResult> getData() {
        return this.data;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Searching) {
                Searching searching = (Searching)other;
                // Intrinsics.areEqual treats two null lists as equal and otherwise uses
                // List.equals, so the order of results matters.
                if (this.loading == searching.loading && Intrinsics.areEqual(this.data, searching.data)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int loadingHash = this.loading ? 1 : 0;
        int result = loadingHash * 31;
        List<SearchResult> data = this.data;
        // For example, loading true with null data gives 1 * 31 + 0 = 31.
        return result + (data != null ? data.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "Searching(loading=" + this.loading + ", data=" + this.data + ")";
    }
}
