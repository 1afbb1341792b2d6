/*
 * Reordering or inserting constants shifts every later ordinal, so a kept ordinal would then name
 * a different tab.
 */
package com.mellania.QKSMS.feature.main;

/**
 * The main screen's pages and drawer entries. Navigator keeps screens as these ordinals.
 */
public enum MainTab {
    START,
    BROWSER,
    BOOKMARKS,
    HISTORY,
    LOCAL_FILES,
    SETTINGS,
    ABOUT,
    INVITE,
    ARCHIVED
}
