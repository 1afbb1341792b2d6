/*
 * An immutable value holding an id, a File and a match count. It defines no equals or hashCode, so
 * two results with equal fields are still distinct to collections.
 */
package com.mellania.QKSMS.model;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * One search hit: a file and how many matches it holds.
 */
public final class SearchResult {
    private final long id;
    @NotNull
    private final File file;
    private final int matchCount;

    public SearchResult(long id, @NotNull File file, int matchCount) {
        this.id = id;
        this.file = file;
        this.matchCount = matchCount;
    }

    public final long id() {
        return this.id;
    }

    @NotNull
    public final File fileItem() {
        return this.file;
    }

    public final int matchCount() {
        return this.matchCount;
    }
}
