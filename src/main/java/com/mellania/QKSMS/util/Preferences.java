/*
 * Wraps RxSharedPreferences in typed Preference handles for launch count, night mode and theme
 * colour. The first two handles are made once in the constructor, while get builds a new handle on
 * every call. Handles read and write the store only when used, so holding one caches no value.
 */
package com.mellania.QKSMS.util;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import org.jetbrains.annotations.NotNull;

/**
 * The app's preferences: launch count, night mode and theme colour.
 */
public final class Preferences {
    private final RxSharedPreferences rxPrefs;
    @NotNull
    private final Preference<Integer> appOpenCount;
    @NotNull
    private final Preference<Boolean> night;

    public Preferences(@NotNull RxSharedPreferences rxPrefs) {
        this.rxPrefs = rxPrefs;
        this.appOpenCount = rxPrefs.getInteger("appOpenCount", 0);
        this.night = rxPrefs.getBoolean("night", false);
    }

    @NotNull
    public final Preference<Integer> getAppOpenCount() {
        return this.appOpenCount;
    }

    @NotNull
    public final Preference<Boolean> getNight() {
        return this.night;
    }

    /**
     * The theme colour; threadId 0 is the app-wide one.
     */
    @NotNull
    public final Preference<Integer> get(long threadId) {
        // Example: threadId 42 uses key theme_42, and threadId 0 uses theme_0. An unset key gives
        // colour 0. Two calls with the same id yield handles on the same key.
        return this.rxPrefs.getInteger("theme_" + threadId, 0);
    }

    /**
     * Default-argument bridge: bit 1 in the mask means threadId was omitted, so 0 is used.
     */
    @NotNull
    public static Preference<Integer> get$default(Preferences repository, long threadId, int mask, Object obj) {
        return repository.get((mask & 1) != 0 ? 0L : threadId);
    }
}
