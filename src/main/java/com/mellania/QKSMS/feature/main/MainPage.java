/*
 * Abstract base of the main screen's pages; its constructor takes only the marker.
 */
package com.mellania.QKSMS.feature.main;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The page the main screen shows: Inbox, Archived or Searching.
 */
public abstract class MainPage {
    protected MainPage(DefaultConstructorMarker marker) {
    }
}
