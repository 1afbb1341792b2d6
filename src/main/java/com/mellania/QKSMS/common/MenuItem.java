/*
 * Value type for one menu entry; equals, hashCode and toString all read the same two fields, so
 * two entries built from the same title and id behave as one value.
 */
package com.mellania.QKSMS.common;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable menu entry: a display title plus the integer action id emitted when the entry is
 * tapped. Two entries are equal only when both title and id match.
 */
public final class MenuItem {
    @NotNull
    private final String title;
    private final int actionId;

    public MenuItem(@NotNull String title, int actionId) {
        this.title = title;
        this.actionId = actionId;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final int getActionId() {
        return this.actionId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also rejects null; titles compare by value through areEqual, so a
        // null title would match only another null title.
        if ((obj instanceof MenuItem) && Intrinsics.areEqual(this.title, ((MenuItem) obj).title) && this.actionId == ((MenuItem) obj).actionId) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null title would hash as 0; example: title Go with actionId 5 gives the hash of Go
        // times 31, plus 5.
        String str = this.title;
        // Same 31-multiplier scheme as equals' fields, so equal entries always hash equally.
        return ((str != null ? str.hashCode() : 0) * 31) + this.actionId;
    }

    @Override
    @NotNull
    public String toString() {
        return "MenuItem(title=" + this.title + ", actionId=" + this.actionId + ")";
    }
}
