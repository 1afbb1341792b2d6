/*
 * Static setters that assign BaseActivity's package-private colors and prefs fields; they must run
 * before the activity reads getColors or getPrefs.
 */
package com.mellania.QKSMS.common.base;

import com.mellania.QKSMS.common.util.ColorPalette;
import com.mellania.QKSMS.util.Preferences;

/**
 * Sets the members every BaseActivity gets from the component.
 */
public final class Injection {
    private Injection() {
    }

    public static void setColors(BaseActivity activity, ColorPalette colors) {
        activity.colors = colors;
    }

    public static void setPrefs(BaseActivity activity, Preferences prefs) {
        activity.prefs = prefs;
    }
}
