/*
 * Records tracked event names by logging them through Timber at info level; AppComponent hands the
 * single instance to Navigator.
 */
package com.mellania.QKSMS.manager;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Stand-in for an analytics service (not rebuilt): events go to the log.
 */
public final class AnalyticsManager {
    public final void track(@NotNull String event) {
        Timber.i("track %s", event);
    }
}
