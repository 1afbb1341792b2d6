/*
 * Archived state built through the mask constructor; showClear and loading are dropped, and for
 * example mask 4 with selected 3 stores 0.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The archived page as the drawer's archived entry opens it. Of its arguments only the selected
 * count is kept; bit 4 in the mask defaults it to 0.
 */
public final class ArchivedFromDrawer extends Archived {
    public ArchivedFromDrawer(boolean showClear, boolean loading, int selected, int mask, DefaultConstructorMarker marker) {
        super((mask & 4) != 0 ? 0 : selected);
    }
}
